/*
 * Describes one function-menu entry: an int id, a display name, an Android click listener, the
 * flags checked and canDelete, and a temporary id string. The constructors set the id with or
 * without a name and listener, and setters fill in the rest.
 */
package com.bratara.ms03.entity;

import android.view.View;

import java.io.Serializable;

/**
 * 功能菜单信息类
 */
public class MenuInfo implements Serializable
{

	private int id;
	private String name;
	private View.OnClickListener clickListener;
	/**
	 * checked and canDelete start false and tempId starts empty. A new entry is therefore
	 * unchecked and not deletable until these are set.
	 */
	private boolean checked=false;
	private String tempId="";// 临时Id
	private boolean canDelete=false;

	/**
	 * @return 可否删除
	 */
	public boolean isCanDelete()
	{
		return canDelete;
	}

	/**
	 * 设置 可否删除
	 * 
	 * @param canDelete
	 *            可否删除
	 */
	public void setCanDelete(boolean canDelete)
	{
		this.canDelete = canDelete;
	}

	/**
	 * @return 临时Id
	 */
	public String getTempId()
	{
		return tempId;
	}

	/**
	 * 设置 临时Id
	 * 
	 * @param tempId
	 *            临时Id
	 */
	public void setTempId(String tempId)
	{
		this.tempId = tempId;
	}

	/**
	 * @return 是否检查过
	 */
	public boolean isChecked()
	{
		return checked;
	}

	/**
	 * 设置 是否检查过
	 * 
	 * @param checked
	 *            是否检查过
	 */
	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public MenuInfo()
	{

	}
	
	/**
	 * Returns the same id field as getId, so setId changes what both methods return.
	 */
	public int getResourceId()
	{
		return id;
	}

	/**
	 * Leaves name null. Callers that need getName must use the three-argument constructor or call
	 * setName.
	 */
	public MenuInfo(int id, View.OnClickListener clickListener)
	{
		this.id = id;
		this.clickListener = clickListener;
	}

	public MenuInfo(int id, String name, View.OnClickListener clickListener)
	{
		this.id = id;
		this.name = name;
		this.clickListener = clickListener;
	}

	public int getId()
	{
		return id;
	}

	public View.OnClickListener getClickListener()
	{
		return clickListener;
	}

	public String getName()
	{
		return name;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setClickListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

}
