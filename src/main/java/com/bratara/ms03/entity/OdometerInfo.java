/*
 * Holds a device's odometer readings at the start and end of a time span, along with the device
 * name, sssid and snImeiId. The fields are public and also have getters and setters, so code may
 * read or write them either way.
 */
package com.bratara.ms03.entity;

import java.util.Date;

public class OdometerInfo {

	public String trackerName;

	/**
	 * Both odometer values are ints that read 0 until set. Nothing here checks that the end value
	 * is not below the begin value.
	 */
	public int beginOdometers;

	public int endOdometers;

	public Date beginTime;

	public Date endTime;

	public String snImeiId;

	public String sssid;

	/**
	 * Joins sssid with beginTime in milliseconds; for example, "abc" and 1000 ms give "abc1000". A
	 * null sssid prints as "null", but a null beginTime throws NullPointerException.
	 */
	@Override
	public String toString() {
		return sssid + beginTime.getTime();
	}

	/**
	 * @return 设备号
	 */
	public String getSssid() {
		return sssid;
	}

	/**
	 * @return 起始里程
	 */
	public int getBeginOdometers() {
		return beginOdometers;
	}

	/**
	 * @return 停止里程
	 */
	public int getEndOdometers() {
		return endOdometers;
	}

	/**
	 * @return 开始时间
	 */
	public Date getBeginTime() {
		return beginTime;
	}

	/**
	 * @return 结束时间
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @return SN-IMEI号
	 */
	public String getSnImeiId() {
		return snImeiId;
	}

	/**
	 * @return 设备名称
	 */
	public String getTrackerName() {
		return trackerName;
	}

	/**
	 * @param 起始里程
	 */
	public void setBeginOdometers(int beginOdometers) {
		this.beginOdometers = beginOdometers;
	}

	/**
	 * @param 开始时间
	 */
	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * @param 停止里程
	 */
	public void setEndOdometers(int endOdometers) {
		this.endOdometers = endOdometers;
	}

	/**
	 * @param 结束时间
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param SN-IMEI号
	 */
	public void setSnImeiId(String snImeiId) {
		this.snImeiId = snImeiId;
	}

	/**
	 * @param 设备号
	 */
	public void setSssid(String sssid) {
		this.sssid = sssid;
	}

	/**
	 * @param 设备名称
	 */
	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

}
