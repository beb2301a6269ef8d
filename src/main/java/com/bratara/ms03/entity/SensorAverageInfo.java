package com.bratara.ms03.entity;

/**
 * 设备类型平均值信息表 
 *
 */
public class SensorAverageInfo implements IHeader
{
	private String trackerName;//设备昵称

	private String sssid;//设备号

	/**
	 * The average is kept as text, not as a number.
	 */
	private String   averageValue;//平均值	

	private int      sensorID;//传感器ID
	
	private String sensorName;//传感器名称
	
	/**
	 * Uses trackerName as the header text, so this returns null until the name is set.
	 */
	@Override
	public String getHeadExpression()
	{
		return trackerName;
	}
	
	/**
	 * The text form is the sensor id alone, so entries for different trackers with the same sensor
	 * id print the same.
	 */
	@Override
	public String toString()
	{
		return String.valueOf(sensorID);
	}
	
	/**
	 * @return 传感器ID
	 */
	public int getSensorID()
	{
		return sensorID;
	}
	/**
	 * @return 平均值	
	 */
	public String getAverageValue()
	{
		return averageValue;
	}
	/**
	 * @return 传感器名称
	 */
	public String getSensorName()
	{
		return sensorName;
	}
	/**
	 * @return 设备号
	 */
	public String getSssid()
	{
		return sssid;
	}
	/**
	 * @return 设备昵称
	 */
	public String getTrackerName()
	{
		return trackerName;
	}
	/**
	 * @param 平均值	
	 */
	public void setAverageValue(String averageValue)
	{
		this.averageValue = averageValue;
	}
	/**
	 * @param 传感器ID
	 */
	public void setSensorID(int sensorID)
	{
		this.sensorID = sensorID;
	}
	/**
	 * @param 传感器名称
	 */
	public void setSensorName(String sensorName)
	{
		this.sensorName = sensorName;
	}
	/**
	 * @param 设备号
	 */
	public void setSssid(String sssid)
	{
		this.sssid = sssid;
	}
	/**
	 * @param 设备昵称
	 */
	public void setTrackerName(String trackerName)
	{
		this.trackerName = trackerName;
	}
	
	

}
