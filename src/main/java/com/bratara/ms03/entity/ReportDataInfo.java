/*
 * Holds one row of report data: a tracker name, a second tracker text and an array of further
 * values.
 */
package com.bratara.ms03.entity;

public class ReportDataInfo {

	private String trackerName="";//设备昵称

	private String trackerInfo2="";//设备昵称+IMEI

	/**
	 * Starts as an empty array, so an object from the no-argument constructor has no extra values
	 * rather than null.
	 */
	private String[] otherInfos=new String[0];//其他信息

	public ReportDataInfo()
	{

	}

	public ReportDataInfo(String trackerName, String trackerInfo2,
			String[] otherInfos)
	{
		super();
		this.trackerName = trackerName;
		this.trackerInfo2 = trackerInfo2;
		this.otherInfos = otherInfos;
	}

	/**
	 * Leaves trackerInfo2 as the empty string. The array is stored as passed, not copied, so later
	 * changes to it show through getOtherInfos.
	 */
	public ReportDataInfo(String trackerName, String[] otherInfos)
	{
		super();
		this.trackerName = trackerName;
		this.otherInfos = otherInfos;
	}

	/**
	 * @return 设备昵称
	 */
	public String getTrackerName()
	{
		return trackerName;
	}

	/**
	 * 设置 设备昵称
	 * 
	 * @param trackerName
	 *            设备昵称
	 */
	public void setTrackerName(String trackerName)
	{
		this.trackerName = trackerName;
	}

	/**
	 * @return 设备昵称+IMEI
	 */
	public String getTrackerInfo2()
	{
		return trackerInfo2;
	}

	/**
	 * 设置 设备昵称+IMEI
	 * 
	 * @param trackerInfo2
	 *            设备昵称+IMEI
	 */
	public void setTrackerInfo2(String trackerInfo2)
	{
		this.trackerInfo2 = trackerInfo2;
	}

	/**
	 * @return 其他信息
	 */
	public String[] getOtherInfos()
	{
		return otherInfos;
	}

	/**
	 * 设置 其他信息
	 * 
	 * @param otherInfos
	 *            其他信息
	 */
	public void setOtherInfos(String[] otherInfos)
	{
		this.otherInfos = otherInfos;
	}

}
