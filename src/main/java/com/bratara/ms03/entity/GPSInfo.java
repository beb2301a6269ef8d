/*
 * Holds one GPS fix: time, validity flag, position, speed, direction, altitude, satellite count,
 * HDOP, address and a type code, read through getters.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 为什么：  GPS 定位信息
 */
public class GPSInfo implements Serializable {
    private String address;
    private int altitude;
    private short direction;
    private Date gpsTime;
    private boolean gpsValid;
    private double hdop;
    private Date receivedTime;
    /**
     * Position is stored as float while speed and HDOP are double, so coordinates keep only about
     * seven significant digits.
     */
    private float latitude;
    private float longitude;
    private double speed;
    private int satelliteNumber;
    private int type;

    public short getDirection() {
        return direction;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public String getAddress() {
        return address;
    }

    public double getSpeed() {
        return speed;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {

        return longitude;
    }
}
