/*
 * Holds a compact alarm record keyed by device IMEI: alarm id and code, a GPS fix with time,
 * coordinates, speed and validity, the geofence index, and display names for the car and device.
 * Every field is read and written through plain getters and setters. The class is serializable, so
 * an instance can be passed or stored as a unit.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class AlarmInfoSimple implements Serializable {
    private int alarmId;// 告警ID
    private String imei;
    private Date gpsTime;
    /**
     * gpsValid, speed and geoIndex are given explicit defaults of false, 0 and 0, the same values
     * Java would assign. An unset record therefore reads as an invalid fix with speed 0 and fence
     * index 0.
     */
    private boolean gpsValid = false;
    private double latitude;
    private double longitude;
    private double speed = 0;
    private int code;// 警告类型
    private int geoIndex = 0;// 围栏序号
    /**
     * baseID, carName and deviceName start null, unlike AlarmInfo, whose baseId starts as an empty
     * string.
     */
    private String baseID;
    private String carName;
    private String deviceName;

    public int getAlarmId() {
        return alarmId;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public int getCode() {
        return code;
    }

    public int getGeoIndex() {
        return geoIndex;
    }

    public String getBaseID() {
        return baseID;
    }

    public String getCarName() {
        return carName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setBaseID(String baseID) {
        this.baseID = baseID;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setGeoIndex(int geoIndex) {
        this.geoIndex = geoIndex;
    }

    public void setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setGpsValid(boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }
}
