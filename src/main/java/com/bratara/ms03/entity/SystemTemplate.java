/*
 * Serializable template record with an id, a deletable flag, a data type, a short length and an
 * int value, plus a checked flag that starts false.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class SystemTemplate  implements  Serializable{

	private int templateId;

	private boolean isCanDelete;

	private int dataType;

	private short length;

	private int value;
	
	/**
	 * Neither constructor sets this, so a new template stays unchecked until setChecked runs.
	 */
	private boolean isChecked = false;

	public SystemTemplate() {

	}
	/**
	 * Length is a short, so a caller passing an int literal or int variable must cast it.
	 */
	public SystemTemplate(int templateid,boolean isCanDelete , int dataType,short length,int value)
	{
		this.dataType = dataType;
		this.templateId = templateid;
		this.isCanDelete = isCanDelete;
		this.length = length;
		this.value = value;
	}
	public boolean getChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public short getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dateType) {
		this.dataType = dateType;
	}

	public boolean isCanDelete() {
		return isCanDelete;
	}

	public void setCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateid) {
		this.templateId = templateid;
	}
}
