/*
 * Carries one alarm event as a serializable bean: which tracker raised it and of what type, the
 * GPS fix (time, coordinates, speed, direction, altitude, validity), a GSM cell position with
 * accuracy, the time the alarm was received, and several free-text detail fields. Callers fill it
 * through setters. Two derived strings read the timestamps: toString joins both as epoch
 * milliseconds, and the IHeader header formats the GPS time through DateTools.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.DateTools;

import java.io.Serializable;
import java.util.Date;

public class AlarmInfo implements Serializable, IHeader {

    private int alarmType;
    private String trackerName;
    private String sssid;
    /**
     * baseId starts as the empty string rather than null, so readers get "" when it was never set;
     * the other text fields start null.
     */
    private String baseId = "";

    /**
     * GSM coordinates are kept apart from latitude and longitude; hasGsmLocation and gsmAccuracy
     * are separate fields set independently, and nothing in this class ties them together.
     */
    private double gsmLatitude;
    private double gsmLongitude;
    private boolean gpsValid;
    private boolean hasGsmLocation;

    /**
     * Both dates start null and must be set before toString is used; gpsTime must also be set
     * before getHeadExpression.
     */
    private Date gpsTime;
    private Date receivedTime;
    private double latitude;
    private double longitude;
    private double speed;
    private String direction;

    private String location;
    private String altitude;
    private String alarminfo;
    private String driverName;
    private String extinfo;
    private String alarmResource;
    private String extendAlarmInfo;
    /**
     * extendAlarmId and gsmAccuracy are ints and read 0 when never set.
     */
    private int extendAlarmId;
    private int gsmAccuracy;

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    @Override
    public String toString() {
        // Joins the two epoch-millisecond values with an underscore: a gpsTime of 1000 and a
        // receivedTime of 1500 give "1000_1500". A null date in either field throws a
        // NullPointerException here.
        return gpsTime.getTime() + "_" + receivedTime.getTime();
    }

    public double getGsmLatitude() {
        return gsmLatitude;
    }

    public void setGsmLatitude(double gsmLatitude) {
        this.gsmLatitude = gsmLatitude;
    }

    public double getGsmLongitude() {
        return gsmLongitude;
    }

    public void setGsmLongitude(double gsmLongitude) {
        this.gsmLongitude = gsmLongitude;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarminfo(String alarminfo) {
        this.alarminfo = alarminfo;
    }

    public int getExtendAlarmId() {
        return extendAlarmId;
    }

    public void setExtendAlarmId(int extendAlarmId) {
        this.extendAlarmId = extendAlarmId;
    }

    public int getGsmAccuracy() {
        return gsmAccuracy;
    }

    public void setGsmAccuracy(int gsmAccuracy) {
        this.gsmAccuracy = gsmAccuracy;
    }

    public void setAlarmResource(String alarmResource) {
        this.alarmResource = alarmResource;
    }

    public String getAlarmResource() {
        return alarmResource;
    }

    public String getAlarminfo() {
        return alarminfo;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getExtendAlarmInfo() {
        return extendAlarmInfo;
    }

    public void setExtendAlarmInfo(String extendAlarmInfo) {
        this.extendAlarmInfo = extendAlarmInfo;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public void setExtinfo(String extinfo) {
        this.extinfo = extinfo;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getSssid() {
        return sssid;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setGpsValid(boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public void setHasGsmLocation(boolean hasGsmLocation) {
        this.hasGsmLocation = hasGsmLocation;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    /**
     * The no-argument constructor leaves every field at its default so the object can be filled by
     * setters.
     */
    public AlarmInfo() {
    }


    public AlarmInfo(String sssid, int alarmType, GPSInfo gpsInfo, String trackerName) {
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public boolean isHasGsmLocation() {
        return hasGsmLocation;
    }

    @Override
    public String getHeadExpression() {
        // The second argument selects a DateTools format by number, and DateTools decides both the
        // output text and how a null gpsTime is handled.
        String timeStr = DateTools.date2String(gpsTime, 0);
        return timeStr;
    }
}
