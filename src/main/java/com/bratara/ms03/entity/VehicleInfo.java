/*
 * Serializable vehicle record tying a plate and body details to a tracker and a driver. Most
 * fields have setters for editing, while carModelId, driverName and trackerName can only be read
 * here. toString yields just the car id, and the Bitmap is kept out of serialization.
 */
package com.bratara.ms03.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

/**
 * A vehicle with its tracker and driver. The text form is the car id, which is also the delete
 * key. The picture is not sent with it: it is loaded from Vehicle/Picture/{carId}.
 */
public class VehicleInfo implements Serializable {

    private int carId;
    private String licensePlate;
    private String color;
    /**
     * Stored and handed out by reference, so changing the returned Date changes this record.
     */
    private Date buyDate;
    private String engineNumber;
    private String chassisNumber;//车架号
    private String carType;
    private int carModelId;
    /**
     * Stays 0 until set, since int fields default to zero.
     */
    private int driverId;
    private String driverName;
    private String sssid;
    private String trackerName;
    /**
     * Transient because Bitmap is not Serializable, so it is null after Java deserialization; this
     * class has no setter for it.
     */
    private transient Bitmap vehiclePic;

    @Override
    public String toString() {
        // The empty-string prefix converts the int, so car 42 prints as "42" and no other field
        // appears.
        return "" + carId;
    }

    public int getCarId() {
        return carId;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getColor() {
        return color;
    }

    public Date getBuyDate() {
        return buyDate;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getChassisNumber() {
        return chassisNumber;
    }

    public String getCarType() {
        return carType;
    }

    public int getCarModelId() {
        return carModelId;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getSssid() {
        return sssid;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public Bitmap getVehiclePic() {
        return vehiclePic;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBuyDate(Date buyDate) {
        this.buyDate = buyDate;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public void setChassisNumber(String chassisNumber) {
        this.chassisNumber = chassisNumber;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }
}
