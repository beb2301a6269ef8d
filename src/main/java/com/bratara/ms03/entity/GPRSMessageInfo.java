/*
 * Records one GPRS message sent to or received from a tracker: body, level, direction code,
 * location time, received time, position and a completed flag.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * GPRS 消息
 */
public class GPRSMessageInfo implements Serializable {

    private Date locationTime;
    private String messageBody;
    private int messageLevel;
    private Date rTime;
    private String snImeiId;
    private String sssid;
    /**
     * sendOrReceived is an int code; this class attaches no meaning to its values.
     */
    private int sendOrReceived;
    private String trackerName;

    private boolean completed;

    /**
     * Latitude and longitude are zero until set, so an unset position reads as 0,0.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Concatenates sssid and the location time in epoch milliseconds with no separator, e.g. "A1"
     * and 1700 give "A11700"; a null sssid prints "null", and a null locationTime throws
     * NullPointerException.
     */
    public String toString() {
        return sssid + locationTime.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public Date getLocationTime() {
        return locationTime;
    }

    public Date getrTime() {
        return rTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public String getSssid() {
        return sssid;
    }

    public int getMessageLevel() {
        return messageLevel;
    }

    public int getSendOrReceived() {
        return sendOrReceived;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getSnImeiId() {
        return snImeiId;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setMessageLevel(int messageLevel) {
        this.messageLevel = messageLevel;
    }

    public void setSendOrReceived(int sendOrReceived) {
        this.sendOrReceived = sendOrReceived;
    }

    public void setSnImeiId(String snImeiId) {
        this.snImeiId = snImeiId;
    }

    /**
     * The location and received times are stored as the caller's Date references, not copies.
     */
    public void setLocationTime(Date locationTime) {
        this.locationTime = locationTime;
    }

    public void setrTime(Date rTime) {
        this.rTime = rTime;
    }

    public boolean isCompleted() {
        return completed;
    }

}
