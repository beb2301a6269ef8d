/*
 * Holds fuel sensor settings for a tracker: high, low and flow alarm percentages, tank size,
 * sensor type id, last oil reading, update time, plus a single id and an array of ids. The
 * three-argument constructor fills in the two alarm thresholds and the type id; everything else is
 * set through setters.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 为什么： 燃油传感实例
 */
public class FuelSensorInfo implements Serializable{
	private String sssid;
	private Date lastUpdatedTime;
	private int flowAlarmPercent;
	private int fuelSensorId;
	private String btnQuickReport;
	private int highAlarmPercent;
	private int itemId;
	private int lowAlarmPercent;
	private String trackerName;
	private float tankSize;   //油箱容量
	/**
	 * lastOil and sssids start empty rather than null, so reading them before any setter returns
	 * "" or a zero-length array.
	 */
	private String lastOil = "";
	private String[] sssids = {};

	public FuelSensorInfo(){
	}
	
	/**
	 * Sets only high, low and the sensor type; e.g. (80, 20, 3) leaves flowAlarmPercent, itemId
	 * and tankSize at zero.
	 */
	public FuelSensorInfo(int high, int low, int typeId) {
		highAlarmPercent = high;
		lowAlarmPercent = low;
		fuelSensorId = typeId;
	}
	
	/**
	 * Prepending "" turns a null sssid into the text "null" instead of returning null.
	 */
	public String toString() {
		return "" + sssid;
	}

	public String[] getSssids() {
		return sssids;
	}

	public void setSssids(String[] sssids) {
		this.sssids = sssids;
	}

	public float getTankSize() {
		return tankSize;
	}

	public int getFlowAlarmPercent() {
		return flowAlarmPercent;
	}

	public int getFuelSensorId() {
		return fuelSensorId;
	}

	public int getHighAlarmPercent() {
		return highAlarmPercent;
	}

	public int getItemId() {
		return itemId;
	}

	public int getLowAlarmPercent() {
		return lowAlarmPercent;
	}

	public String getBtnQuickReport() {
		return btnQuickReport;
	}

	public String getLastOil() {
		return lastOil;
	}
	
	public void setLastOil(String lastOil) {
		this.lastOil = lastOil;
	}

	public Date getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public String getSssid() {
		return sssid;
	}

	public String getTrackerName() {
		return trackerName;
	}
	
	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

	public void setSssid(String sssid) {
		this.sssid = sssid;
	}

	public void setBtnQuickReport(String btnQuickReport) {
		this.btnQuickReport = btnQuickReport;
	}

	public void setFlowAlarmPercent(int flowAlarmPercent) {
		this.flowAlarmPercent = flowAlarmPercent;
	}

	public void setFuelSensorId(int fuelSensorId) {
		this.fuelSensorId = fuelSensorId;
	}

	public void setHighAlarmPercent(int highAlarmPercent) {
		this.highAlarmPercent = highAlarmPercent;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setLastUpdatedTime(Date lastUploadTime) {
		this.lastUpdatedTime = lastUploadTime;
	}

	public void setLowAlarmPercent(int lowAlarmPercent) {
		this.lowAlarmPercent = lowAlarmPercent;
	}

	public void setTankSize(float tankSize) {
		this.tankSize = tankSize;
	}


}
