/*
 * Holds one driver journey record: start and end times, start and end coordinates with their
 * location text, distance, journey time, idle time and maximum speed, the driver and vehicle
 * identifiers, and a reverse flag with two expression strings. Every member is a plain getter or
 * setter over its own field, so nothing is validated, derived or kept consistent between fields,
 * such as the start time being before the end time or the location text matching the coordinates.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class DriverIOStatusInfo implements Serializable {

    /**
     * The measures in this record (idle time, journey distance, journey time, maximum speed) are
     * held as strings, so their units and format are whatever the caller stores; only the
     * coordinates are numeric.
     */
    private String driverName;//	司机姓名
    private double endLatitude;//	结束纬度
    private String endLocation;//	结束地址
    private double endLongitude;//	结束经度
    private Date endTime;//	结束时间
    private String idleTime;//	怠速时间
    private Date startTime;// 开始时间
    private String journeyDistance;//	行程里程
    private String journeyTime;//	行程时间
    private String licensePlate;//	车牌
    private String maxSpeed;//	最高速度
    private String snImeiId;//	IMEI
    private String sssid;//	SSSID
    private double startLatitude;//	开始纬度
    private double startLongitude;//	开始经度
    private String startLocation;//	开始地址
    private String trackerName;//	车辆名称
    private String vehicleNo;//	车号
    /**
     * reverse, trueExp and falseExp are stored independently; no method in this class reads the
     * flag to choose between the two expressions, so any link between them is not enforced here.
     */
    private boolean reverse;
    private String trueExp;
    private String falseExp;


    public String getFalseExp() {
        return falseExp;
    }

    public void setFalseExp(String falseExp) {
        this.falseExp = falseExp;
    }

    public String getTrueExp() {
        return trueExp;
    }

    public void setTrueExp(String trueExp) {
        this.trueExp = trueExp;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Coordinates are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getEndLocation() {
        return endLocation;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it changes this record
     * too; setEndTime likewise keeps the caller's instance rather than a copy.
     */
    public Date getEndTime() {
        return endTime;
    }


    public String getIdleTime() {
        return idleTime;
    }

    /**
     * As with the end time, the start Date is shared with callers, not copied.
     */
    public Date getStartTime() {
        return startTime;
    }

    public String getJourneyDistance() {
        return journeyDistance;
    }

    public String getJourneyTime() {
        return journeyTime;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getSnImeiId() {
        return snImeiId;
    }

    public String getSssid() {
        return sssid;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public void setJourneyDistance(String journeyDistance) {
        this.journeyDistance = journeyDistance;
    }

    public void setJourneyTime(String journeyTime) {
        this.journeyTime = journeyTime;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setSnImeiId(String snImeiId) {
        this.snImeiId = snImeiId;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

}
