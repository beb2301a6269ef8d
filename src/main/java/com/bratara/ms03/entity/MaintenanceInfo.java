/*
 * Holds one maintenance record for a single device as a plain serializable bean: an integer id,
 * the device's sssid and name, mileage and time intervals, and the date and mileage of the last
 * service. Each member reads or writes one field with no checks, so callers can set values in any
 * order. Every int field reads as 0 until it is set.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class MaintenanceInfo implements Serializable
{

	private int trackerMaintenanceId;//序列号
	private String sssid;//设备号
	private String trackerName;//设备昵称
	/**
	 * The interval fields and the last-service mileage start at 0 on purpose, and journey and the
	 * id read 0 by Java default. So 0 cannot tell an unset value from a real zero.
	 */
	private int firstJourneyInterval=0;//里程间隔
	private int secondJourneyInterval=0;//第二里程
	private int timeInterval=0;//时间间隔
	/**
	 * The Date is stored by reference. The getter and setter pass out the same instance, so
	 * changing it from outside changes this record too.
	 */
	private Date lastMaintenanceDate;//上次保养日期
	private int journey;//里程保养
	private int lastMaintenanceJourney=0;//上次保养里程
	private boolean remain;
	/**
	 * Prints only the numeric id, turned into text by concatenation with the empty string. For
	 * example, id 57 gives "57", and two records with the same id print the same.
	 */
	@Override
	public String toString()
	{
		return ""+trackerMaintenanceId;
	}
	/**
	 * @return 序列号
	 */
	public int getTrackerMaintenanceId()
	{
		return trackerMaintenanceId;
	}
	/**
	 * @return 上次保养日期
	 */
	public Date getLastMaintenanceDate()
	{
		return lastMaintenanceDate;
	}
	/**
	 * @return 里程间隔
	 */
	public int getFirstJourneyInterval()
	{
		return firstJourneyInterval;
	}
	/**
	 * @return 里程保养
	 */
	public int getJourney()
	{
		return journey;
	}
	/**
	 * @return 上次保养里程
	 */
	public int getLastMaintenanceJourney()
	{
		return lastMaintenanceJourney;
	}
	/**
	 * @return 第二里程
	 */
	public int getSecondJourneyInterval()
	{
		return secondJourneyInterval;
	}
	/**
	 * @return 时间间隔
	 */
	public int getTimeInterval()
	{
		return timeInterval;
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
	 * @param 设备昵称
	 */
	public void setTrackerName(String trackerName)
	{
		this.trackerName = trackerName;
	}
	
	/**
	 * @param 时间间隔
	 */
	public void setTimeInterval(int timeInterval)
	{
		this.timeInterval = timeInterval;
	}
	/**
	 * @param 设备号
	 */
	public void setSssid(String sssid)
	{
		this.sssid = sssid;
	}
	/**
	 * @param 第二里程
	 */
	public void setSecondJourneyInterval(int secondJourneyInterval)
	{
		this.secondJourneyInterval = secondJourneyInterval;
	}
	/**
	 * @param 里程间隔
	 */
	public void setFirstJourneyInterval(int firstJourneyInterval)
	{
		this.firstJourneyInterval = firstJourneyInterval;
	}
	/**
	 * @param 里程保养
	 */
	public void setJourney(int journey)
	{
		this.journey = journey;
	}
	/**
	 * @param 上次保养日期
	 */
	public void setLastMaintenanceDate(Date lastMaintenanceDate)
	{
		this.lastMaintenanceDate = lastMaintenanceDate;
	}
	/**
	 * @param 上次保养里程
	 */
	public void setLastMaintenanceJourney(int lastMaintenanceJourney)
	{
		this.lastMaintenanceJourney = lastMaintenanceJourney;
	}
	public void setRemain(boolean remain)
	{
		this.remain = remain;
	}
	public void setTrackerMaintenanceId(int trackerMaintenanceId)
	{
		this.trackerMaintenanceId = trackerMaintenanceId;
	}
	
}
