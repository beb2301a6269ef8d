/*
 * Describes one registered extension sensor on a tracker: identifiers, protocol version,
 * registration state and time, last upload time, the current value as text with its unit and
 * expression, and minimum and maximum thresholds each with an alarm flag. Fields are independent;
 * nothing here compares currentValue with the thresholds or sets the alarm flags.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 为什么： 自定义传感器单片机
 */
public class ExtendSensorInfo implements Serializable, IHeader {
    /**
     * currentValue and expression start as empty strings, unlike the other String fields, which
     * start as null.
     */
    private String currentValue = "";
    private String expression = "";
    private int id;
    private Date lastUploadTime;

    /**
     * Each threshold float pairs with a boolean alarm flag; the class stores them but applies
     * neither.
     */
    private boolean maxAlarm;
    private float maxValue;
    private boolean minAlarm;
    private float minValue;
    private int protocolVer;
    private boolean registered;
    /**
     * The registered flag and the registration time are set separately, so one can be set without
     * the other.
     */
    private Date registeredTime;

    private int sensorNumber;
    private String sensorSn;
    private String snImeiId;
    private String sssId;
    private String trackerName;
    private String unit;

    public ExtendSensorInfo() {
    }

    /**
     * Supplies the tracker name, which may be null, as this object's header expression.
     */
    public String getHeadExpression() {
        return this.trackerName;
    }

    /**
     * Prints only the numeric id, e.g. id 7 gives "7"; an unset id gives "0".
     */
    public String toString() {
        return String.valueOf(id);
    }

    public Date getLastUploadTime() {
        return lastUploadTime;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public Date getRegisteredTime() {
        return registeredTime;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public int getId() {
        return id;
    }

    public int getProtocolVer() {
        return protocolVer;
    }

    public int getSensorNumber() {
        return sensorNumber;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getExpression() {
        return expression;
    }

    public String getSensorSn() {
        return sensorSn;
    }

    public String getSnImeiId() {
        return snImeiId;
    }

    public String getSssId() {
        return sssId;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Keeps the caller's Date instance, so later changes to that Date show here.
     */
    public void setLastUploadTime(Date lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxAlarm(boolean maxAlarm) {
        this.maxAlarm = maxAlarm;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinAlarm(boolean minAlarm) {
        this.minAlarm = minAlarm;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setProtocolVer(int protocolVer) {
        this.protocolVer = protocolVer;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setRegisteredTime(Date registeredTime) {
        this.registeredTime = registeredTime;
    }

    public void setSensorNumber(int sensorNumber) {
        this.sensorNumber = sensorNumber;
    }

    public void setSensorSn(String sensorSn) {
        this.sensorSn = sensorSn;
    }

    public void setSnImeiId(String snImeiId) {
        this.snImeiId = snImeiId;
    }

    public void setSssId(String sssId) {
        this.sssId = sssId;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isMaxAlarm() {
        return maxAlarm;
    }

    public boolean isMinAlarm() {
        return minAlarm;
    }

    public boolean isRegistered() {
        return registered;
    }
}
