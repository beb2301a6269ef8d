/*
 * Describes a command entry as a tree node: display text, data type, a function id, data, a show
 * flag and child entries of the same type.
 */
package com.bratara.ms03.entity;

import java.util.List;

/**
 * 命令类型实体
 */
public class FunctionTemplate {
	private String text;
	private int dataType;
	private int functionId; 					/// GPRS命令函数的ID
	private String data;
	/**
	 * children stays null until set, so code walking the tree has to treat null as a leaf.
	 */
	private List<FunctionTemplate> children;
	private int isShow;
	/**
	 * Both flags default to true, so a node is in use and allows child setting unless turned off.
	 */
	private boolean childsetable = true;

	private boolean inUse = true;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getDataType() {
		return dataType;
	}

	public int getFunctionId() {
		return functionId;
	}

	public String getData() {
		return data;
	}

	public List<FunctionTemplate> getChildren() {
		return children;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public void setChildren(List<FunctionTemplate> children) {
		this.children = children;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public boolean isChildsetable() {
		return childsetable;
	}

	public void setChildsetable(boolean childsetable) {
		this.childsetable = childsetable;
	}

	public int getIsShow() {
		return isShow;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
