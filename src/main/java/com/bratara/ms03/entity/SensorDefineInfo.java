/*
 * Holds one sensor definition for a tracker: the sensor ids, a display type and two formula
 * strings, all set through plain setters. Through IHeader it supplies the tracker name as its
 * header text.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class SensorDefineInfo implements Serializable,IHeader
{
	private String trackerName;//设备名称(SnIMEI)
	private int defineID;//传感器ID
	private int sensorTableId;//设备对应的传感器列表中的ID
	private int showType;//==0 原始值 ==1 摄氏度 ==2 华氏度
	private String expression;//公式表达式
	private String calculate;//公式明文
	private String sssid;

	/**
	 * Returns only the definition id as decimal text, so an id of 7 becomes "7" and no other field
	 * appears.
	 */
	public String toString()
	{
		return defineID+"";
	}
	
	/**
	 * The IHeader text is the tracker name, not the expression that the method name suggests.
	 */
	public String getHeadExpression() {
		return trackerName;
	}
	
	public String getExpression() {
		return expression;
	}

	public String getTrackerName() {
		return trackerName;
	}

	public int getDefineID() {
		return defineID;
	}

	public int getSensorTableId() {
		return sensorTableId;
	}

	public int getShowType() {
		return showType;
	}

	public String getCalculate() {
		return calculate;
	}

	public String getSssid() {
		return sssid;
	}

	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

	public void setCalculate(String calculate) {
		this.calculate = calculate;
	}

	public void setDefineID(int defineID) {
		this.defineID = defineID;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setSensorTableId(int sensorTableId) {
		this.sensorTableId = sensorTableId;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setSssid(String sssid) {
		this.sssid = sssid;
	}
}
