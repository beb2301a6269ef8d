/*
 * Serializable record for one tracker account: identity and SIM data, passwords, service dates,
 * two byte-array parameter blocks, firmware text, an icon name, car and driver ids and the
 * last-location wrapper. getDeviceState turns that wrapper into a bit mask built from the
 * DEVICE_STATE constants. getTrackerIconRes maps the icon name to a drawable, and getTypeName maps
 * the numeric type id to a label. cloneSimple copies a small identity subset from another
 * instance.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.R;

import java.io.Serializable;
import java.util.Date;

public class TrackerInfo implements  Serializable {
	/**
	 * State flags occupy distinct bits (1, 2, 8, 0x10), so several can be combined in one int. ALL
	 * is the zero mask and NONE sets the low eight bits.
	 */
	public static final int DEVICE_STATE_ALL = 0x0000;
	public static final int DEVICE_STATE_ONLINE = 0x0001;
	public static final int DEVICE_STATE_OFFLINE = 0x0002;
	public static final int DEVICE_STATE_PARKING = 0x0008;
	public static final int DEVICE_STATE_ALARM = 0x0010;
	public static final int DEVICE_STATE_NONE = 0x00FF;
	private boolean showInMap = false;
	private String fatherAccount;
	private String sssid;
	private String trackerName;// 名字
	private String snImeiId;// 手机串号
	private String trackerSimNumber;// sim卡号
	private int trackerTypeId;// 类型Id
	/**
	 * Defaults to an empty string, which getTrackerIconRes maps to the car icon.
	 */
	private String trackerIconName = "";
	private int trackerTruetype;
	private int trackerWebLoginPermission;
	private Date trackerExpiredTime;// 服务结束时间
	private Date trackerRegisterTime;// 服务注册时间
	private String trackerPassword;
	private String trackerWebPassword;
	/**
	 * Both byte arrays are stored and returned by reference, so changing an array a caller holds
	 * also changes what this object holds.
	 */
	private byte[] trackerEepParams;
	private String trackerFirmwareVersion;
	private byte[] webEepParams;
	private int trackerBufferSize;
	private boolean trackerActivated;
	private boolean trackerCanBeAdded;
	private TrackerLastLocationInfo trackerLastLocationInfo;
	/**
	 * Car and driver ids stay 0 until their setters run.
	 */
	private int carId = 0;
	private int driverId = 0;

	/**
	 * Builds the mask by adding flags, each at most once, so the sum equals a bitwise OR of them.
	 * Example: online value 100, speed 0 and a stored alarm position give 1 + 8 + 16 = 25.
	 */
	public int getDeviceState() {
		int deviceState = 0;
		// With no wrapper, the else branch returns OFFLINE (2) alone and skips the parking and
		// alarm checks. With a wrapper, the alarm is tested even when the last position is
		// missing, so that case reports ALARM (16) alone.
		if (trackerLastLocationInfo != null) {
			if (trackerLastLocationInfo.getLastLocation() != null) {

				LocationInfoWithExtentionInfo latest = trackerLastLocationInfo.getLastLocation();
				// Online values are compared exactly, so a value such as 50 leaves both ONLINE and
				// OFFLINE clear.
				if (latest.getOnline() == 100)
					deviceState = deviceState + TrackerInfo.DEVICE_STATE_ONLINE;
				else if (latest.getOnline() == 0)
					deviceState = deviceState + TrackerInfo.DEVICE_STATE_OFFLINE;
				// Parking depends only on a speed of exactly 0, whatever the online value, so an
				// offline tracker at rest reports 2 + 8 = 10.
				if (latest.getSpeed() == 0) {
					deviceState = deviceState + TrackerInfo.DEVICE_STATE_PARKING;
				}

			}

			if (trackerLastLocationInfo.getLastAlarmLocation() != null)
				deviceState = deviceState + TrackerInfo.DEVICE_STATE_ALARM;

		} else
			deviceState = TrackerInfo.DEVICE_STATE_OFFLINE;

		return deviceState;
	}

	/**
	 * Matches the icon name exactly and case-sensitively. An unknown or empty name keeps the car
	 * icon, and "car" gives that same drawable.
	 */
	public int getTrackerIconRes() {
		int res = R.drawable.car_icon;
		if (trackerIconName.equals("moto2"))
			res = R.drawable.moto;
		else if (trackerIconName.equals("people"))
			res = R.drawable.man_icon;
		else if (trackerIconName.equals("arrow"))
			res = R.drawable.arrow;
		else if (trackerIconName.equals("school"))
			res = R.drawable.school;
		else if (trackerIconName.equals("bike"))
			res = R.drawable.bike_icon;
		else if (trackerIconName.equals("ship"))
			res = R.drawable.ship;
		else if (trackerIconName.equals("truck"))
			res = R.drawable.truck;
		else if (trackerIconName.equals("bus"))
			res = R.drawable.bus_icon;
		else if (trackerIconName.equals("car"))
			res = R.drawable.car_icon;
		else if (trackerIconName.equals("battery"))
			res = R.drawable.battery;
		return res;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getDriverId() {
		return driverId;
	}

	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}

	public TrackerLastLocationInfo getTrackerLastLocationInfo() {
		return trackerLastLocationInfo;
	}

	public void setTrackerLastLocationInfo(TrackerLastLocationInfo trackerLastLocationInfo) {
		this.trackerLastLocationInfo = trackerLastLocationInfo;
	}

	public String getFatherAccount() {
		return fatherAccount;
	}

	public void setFatherAccount(String fatherAccount) {
		this.fatherAccount = fatherAccount;
	}

	public String getSssid() {
		return sssid;
	}

	public void setSssid(String sssid) {
		this.sssid = sssid;
	}

	public boolean isShowInMap() {
		return showInMap;
	}

	public void setShowInMap(boolean showInMap) {
		this.showInMap = showInMap;
	}

	public String getTrackerName() {
		return trackerName;
	}

	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

	public byte[] getTrackerEepParams() {
		return trackerEepParams;
	}

	public void setTrackerEepParams(byte[] trackerEepParams) {
		this.trackerEepParams = trackerEepParams;
	}

	public String getSnImeiId() {
		return snImeiId;
	}

	public void setSnImeiId(String snImeiId) {
		this.snImeiId = snImeiId;
	}

	public byte[] getWebEepParams() {
		return webEepParams;
	}

	public void setWebEepParams(byte[] webEepParams) {
		this.webEepParams = webEepParams;
	}

	public Date getTrackerExpiredTime() {
		return trackerExpiredTime;
	}

	public void setTrackerExpiredTime(Date trackerExpiredTime) {
		this.trackerExpiredTime = trackerExpiredTime;
	}

	public Date getTrackerRegisterTime() {
		return trackerRegisterTime;
	}

	public void setTrackerRegisterTime(Date trackerRegisterTime) {
		this.trackerRegisterTime = trackerRegisterTime;
	}

	public int getTrackerBufferSize() {
		return trackerBufferSize;
	}

	public void setTrackerBufferSize(int trackerBufferSize) {
		this.trackerBufferSize = trackerBufferSize;
	}

	public int getTrackerTruetype() {
		return trackerTruetype;
	}

	public void setTrackerTruetype(int trackerTruetype) {
		this.trackerTruetype = trackerTruetype;
	}

	public int getTrackerTypeId() {

		return trackerTypeId;
	}

	// 类型Id对应的型号名称，未知类型返回Id本身
	public String getTypeName() {
		// The id's decimal text is the starting value, and only a matching case replaces it, so an
		// id of 22 or 50 comes back as "22" or "50".
		String typeId = "";
		typeId = typeId + trackerTypeId;
		// Several ids share one label, for example 14, 101 and 1001, or 19 and 20, so a label
		// cannot be turned back into a single id.
		switch (trackerTypeId) {
		case 0:
			typeId = "GT30";
			break;
		case 1:
			typeId = "GT30i";
			break;
		case 2:
			typeId = "GT60";
			break;
		case 3:
			typeId = "VT300";
			break;
		case 4:
			typeId = "VT310";
			break;
		case 5:
			typeId = "MT80";
			break;
		case 6:
			typeId = "VT400";
			break;
		case 7:
			typeId = "MT88";
			break;
		case 8:
			typeId = "MVT600";
			break;
		case 9:
			typeId = "MVT100";
			break;
		case 10:
			typeId = "MVT340";
			break;
		case 11:
			typeId = "MVT380";
			break;
		case 12:
			typeId = "MT1";
			break;
		case 13:
			typeId = "T1";
			break;
		case 14:
			typeId = "MT90";
			break;
		case 15:
			typeId = "Z1";
			break;
		case 16:
			typeId = "MVT800";
			break;
		case 17:
			typeId = "T322";
			break;
		case 18:
			typeId = "T311";
			break;
		case 19:
			typeId = "TC68S";
			break;
		case 20:
			typeId = "TC68S";
			break;
		case 21:
			typeId = "T3";
			break;
		case 23:
			typeId = "P10";
			break;
		case 1001:
			typeId = "MT90";
			break;
		case 1002:
			typeId = "MVT380";
			break;
		case 1003:
			typeId = "MVT100";
			break;
		case 100:
			typeId = "MVT340";
			break;
		case 101:
			typeId = "MT90";
			break;
		case 102:
			typeId = "MVT380";
			break;
		case 103:
			typeId = "T1";
			break;
		case 104:
			typeId = "MVT600";
			break;
		case 105:
			typeId = "T322";
			break;
		case 106:
			typeId = "T1";
			break;
		case 77:
			typeId = "MT80";
			break;
		case 78:
			typeId = "MT80";
			break;
		case 67:
			typeId = "TC68";
			break;
		case 68:
			typeId = "TC68";
			break;
		case 79:
			typeId = "MVT800";
			break;
		case 80:
			typeId = "T322";
			break;
		case 81:
			typeId = "T333";
			break;
		case 82:
			typeId = "T355";
			break;
		case 83:
			typeId = "T3";
			break;
		case 84:
			typeId = "T3";
			break;
		case 85:
			typeId = "P66";
			break;
		}
		return typeId;
	}

	public void setTrackerTypeId(int trackerTypeId) {
		this.trackerTypeId = trackerTypeId;
	}

	public int getTrackerWebLoginPermission() {
		return trackerWebLoginPermission;
	}

	public void setTrackerWebLoginPermission(int trackerWebLoginPermission) {
		this.trackerWebLoginPermission = trackerWebLoginPermission;
	}

	public String getTrackerFirmwareVersion() {
		return trackerFirmwareVersion;
	}

	public void setTrackerFirmwareVersion(String trackerFirmwareVersion) {
		this.trackerFirmwareVersion = trackerFirmwareVersion;
	}

	public String getTrackerIconName() {
		return trackerIconName;
	}

	public void setTrackerIconName(String trackerIconName) {
		this.trackerIconName = trackerIconName;
	}

	public String getTrackerPassword() {
		return trackerPassword;
	}

	public void setTrackerPassword(String trackerPassword) {
		this.trackerPassword = trackerPassword;
	}

	public String getTrackerSimNumber() {
		return trackerSimNumber;
	}

	public void setTrackerSimNumber(String trackerSimNumber) {
		this.trackerSimNumber = trackerSimNumber;
	}

	public String getTrackerWebPassword() {
		return trackerWebPassword;
	}

	public void setTrackerWebPassword(String trackerWebPassword) {
		this.trackerWebPassword = trackerWebPassword;
	}

	public boolean isTrackerActivated() {
		return trackerActivated;
	}

	public boolean isTrackerCanBeAdded() {
		return trackerCanBeAdded;
	}

	public void setTrackerActivated(boolean trackerActivated) {
		this.trackerActivated = trackerActivated;
	}

	public void setTrackerCanBeAdded(boolean trackerCanBeAdded) {
		this.trackerCanBeAdded = trackerCanBeAdded;
	}

	/**
	 * Copies only the name, SIM number, snImeiId, service end time and password from the argument.
	 * The copy is by reference, so both objects share the same Date. Every other field of this
	 * object is left as it was, and a null argument throws NullPointerException.
	 */
	public void cloneSimple(TrackerInfo trackerInfo) {
		this.setTrackerName(trackerInfo.getTrackerName());
		this.setTrackerSimNumber(trackerInfo.getTrackerSimNumber());
		this.setSnImeiId(trackerInfo.getSnImeiId());
		this.setTrackerExpiredTime(trackerInfo.getTrackerExpiredTime());
		this.setTrackerPassword(trackerInfo.getTrackerPassword());
	}
}
