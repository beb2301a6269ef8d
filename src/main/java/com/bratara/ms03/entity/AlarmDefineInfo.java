/*
 * Holds one alarm definition for a tracker: its numeric type and id, a condition expression, three
 * flags (connect engine, emergency, send email), and the tracker's sssid and name. It is a plain
 * serializable bean. toString yields the define id, and the IHeader header text is the tracker
 * name.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class AlarmDefineInfo implements Serializable, IHeader {

    private int alarmType;
    private int defineID;
    private String expression;
    private boolean isConnectEngine;
    private boolean isEmergency;
    private boolean sendEmail;
    private String sssid;
    private String trackerName;

    @Override
    public String toString() {
        // Concatenating with the empty string turns the int id into text, so a defineID of 42
        // prints as "42" and an unset id prints "0".
        return "" + defineID;
    }

    public String getSssid() {
        return sssid;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getDefineID() {
        return defineID;
    }

    public String getExpression() {
        return expression;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public boolean isConnectEngine() {
        return isConnectEngine;
    }

    public boolean isEmergency() {
        return isEmergency;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setIsConnectEngine(boolean isConnectEngine) {
        this.isConnectEngine = isConnectEngine;
    }

    public void setDefineID(int defineID) {
        this.defineID = defineID;
    }

    public void setIsEmergency(boolean isEmergency) {
        this.isEmergency = isEmergency;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }

    @Override
    public String getHeadExpression() {
        // Returns trackerName as stored, so the header is null until setTrackerName is called.
        return trackerName;
    }
}
