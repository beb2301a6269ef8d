/*
 * Describes one parking stop of a device: start and end times, the address, a period text,
 * latitude and longitude, and the device's name, sssId and snImeiId. Members are plain field
 * accesses with no checks.
 */
package com.bratara.ms03.entity;

import java.util.Date;

public class ParkingInfo {

	private Date startTime;

	private Date endTime;

	private String snImeiId;

	private String trackerName;

	private String parkingAddress;

	private String sssId;

	/**
	 * The period is kept as text and is not computed from startTime and endTime, so it changes
	 * only through setPeriod.
	 */
	private String period;

	/**
	 * The coordinates are floats and read 0 until set.
	 */
	private float latitude;

	private float longitude;

	/**
	 * Prints the two times as milliseconds separated by a comma, for example "1000,61000". It
	 * throws NullPointerException if either time is null.
	 */
	@Override
	public String toString() {
		return startTime.getTime() + "," + endTime.getTime();
	}

	/**
	 * @return 停留地址
	 */
	public String getParkingAddress() {
		return parkingAddress;
	}

	/**
	 * @return 停留时间
	 */
	public String getPeriod() {
		return period;
	}

	/**
	 * @return SN-IMEI号
	 */
	public String getSnImeiId() {
		return snImeiId;
	}

	/**
	 * @return 设备号
	 */
	public String getSssId() {
		return sssId;
	}

	/**
	 * @return 停止时间
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @return 开始时间
	 */
	public Date getStartTime() {
		return startTime;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * @return 设备名称
	 */
	public String getTrackerName() {
		return trackerName;
	}

	/**
	 * @param 停留地址
	 */
	public void setParkingAddress(String parkingAddress) {
		this.parkingAddress = parkingAddress;
	}

	/**
	 * @param 停留时间
	 */
	public void setPeriod(String period) {
		this.period = period;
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
	public void setSssId(String sssId) {
		this.sssId = sssId;
	}

	/**
	 * @param 停止时间
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param 开始时间
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param 设备名称
	 */
	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

}
