/*
 * Serializable snapshot of a tracker's latest state: identity strings, a device type, the last
 * position with extension info and the last alarm position. TrackerInfo.getDeviceState reads both
 * positions from here. In both classes, a non-null alarm position is what counts as an alarm.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.SystemTools;

import java.io.Serializable;

public class TrackerLastLocationInfo implements  Serializable {
	private String sssid;
	private String snImeiId;// 手机串号
	private String trackerIconName;
	private String trackerName;// 名字
	private LocationInfoWithExtentionInfo lastLocation;
	private int deviceType;
	private LocationInfo lastAlarmLocation;

	public String getSssid() {
		return sssid;
	}

	public void setSssid(String sssid) {
		this.sssid = sssid;
	}

	public LocationInfo getLastAlarmLocation() {
		return lastAlarmLocation;
	}

	public void setLastAlarmLocation(LocationInfo lastAlarmLocation) {
		this.lastAlarmLocation = lastAlarmLocation;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public LocationInfoWithExtentionInfo getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(LocationInfoWithExtentionInfo lastLocation) {
		this.lastLocation = lastLocation;
	}

	public String getSnImeiId() {
		return snImeiId;
	}

	public void setSnImeiId(String snImeiId) {
		this.snImeiId = snImeiId;
	}

	public String getTrackerIconName() {
		return trackerIconName;
	}

	public void setTrackerIconName(String trackerIconName) {
		this.trackerIconName = trackerIconName;
	}

	public String getTrackerName() {
		return trackerName;
	}

	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

	/**
	 * True exactly when an alarm position is stored; nothing here checks its contents.
	 */
	public boolean hasEmergencyAlarm() {
		return lastAlarmLocation != null;
	}

	/**
	 * Passes the alarm position's event id to SystemTools, or 0 when there is no alarm position,
	 * so the lookup is always made.
	 */
	public int getAlarmResourceId() {
		int alarmType = 0;
		if (lastAlarmLocation != null)
			alarmType = lastAlarmLocation.getEventId();
		return SystemTools.getAlarmResourceId(alarmType);
	}
}
