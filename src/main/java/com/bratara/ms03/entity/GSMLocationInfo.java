/*
 * A mutable holder filled through its setters. isValid and clone hold its only logic, and clone
 * copies from another holder field by field instead of making a new object.
 */
package com.bratara.ms03.entity;

/**
 * A position found from a cell station or the phone's own fix; accuracy is the radius in metres.
 */
public class GSMLocationInfo {

    private double latitude;
    private double longitude;
    private double accuracy;
    private float direction;
    private float speed;
    private String address;
    private String baseID;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public String getBaseID() {
        return baseID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBaseID(String baseID) {
        this.baseID = baseID;
    }

    /**
     * A lookup that found nothing leaves the position at 0,0.
     */
    public boolean isValid() {
        // A fix really at latitude 0 and longitude 0 also counts as invalid; either coordinate
        // being non-zero makes it valid.
        return latitude != 0 || longitude != 0;
    }

    /**
     * Copies the position of src into this one; the station id stays this one's.
     */
    public void clone(GSMLocationInfo src) {
        // This overload takes a source and is not Object.clone: nothing new is created, Cloneable
        // is not involved, and afterwards both objects refer to the same address string.
        latitude = src.latitude;
        longitude = src.longitude;
        accuracy = src.accuracy;
        direction = src.direction;
        speed = src.speed;
        address = src.address;
    }
}
