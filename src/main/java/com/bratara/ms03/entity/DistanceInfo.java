/*
 * Carries one mileage summary between a start and an end point: times, latitude and longitude as
 * separate doubles and as combined strings, average speed and distance as text, a period count and
 * the tracker it belongs to. All fields are set and read independently; nothing keeps the combined
 * lat/lng strings in step with the numeric coordinates, and toString is the only method that
 * computes anything.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 为什么： 里程汇总信息
 */
public class DistanceInfo implements Serializable {
    /**
     * Average speed and distance are kept as strings, so their format and units are whatever the
     * caller stores.
     */
    private String averagespeed;
    private String distance;
    private double endlatitude;
    private String endlatlng;
    private double endlongitude;
    private Date endtime;
    private int period;
    private String sssid;
    private double startlatitude;
    private String startlatlng;
    private double startlongitude;
    private Date starttime;
    private String trackername;

    /**
     * Joins the two times as epoch milliseconds separated by a comma, e.g. a start at 1000 ms and
     * an end at 5000 ms give "1000,5000"; both times must be set first, since a null Date makes
     * getTime throw NullPointerException.
     */
    public String toString() {
        return starttime.getTime() + "," + endtime.getTime();
    }

    public Date getEndtime() {
        return endtime;
    }

    public Date getStarttime() {
        return starttime;
    }

    public double getEndlatitude() {
        return endlatitude;
    }

    public double getEndlongitude() {
        return endlongitude;
    }

    public double getStartlatitude() {
        return startlatitude;
    }

    public double getStartlongitude() {
        return startlongitude;
    }

    public String getAveragespeed() {
        return averagespeed;
    }

    public String getDistance() {
        return distance;
    }

    public String getEndlatlng() {
        return endlatlng;
    }

    public int getPeriod() {
        return period;
    }

    public String getSssid() {
        return sssid;
    }

    public String getStartlatlng() {
        return startlatlng;
    }

    public String getTrackername() {
        return trackername;
    }

    public void setAveragespeed(String averagespeed) {
        this.averagespeed = averagespeed;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setEndlatitude(double endlatitude) {
        this.endlatitude = endlatitude;
    }

    public void setEndlatlng(String endlatlng) {
        this.endlatlng = endlatlng;
    }

    public void setEndlongitude(double endlongitude) {
        this.endlongitude = endlongitude;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setSssid(String sssid) {
        this.sssid = sssid;
    }

    public void setStartlatitude(double startlatitude) {
        this.startlatitude = startlatitude;
    }

    public void setStartlatlng(String startlatlng) {
        this.startlatlng = startlatlng;
    }

    public void setStartlongitude(double startlongitude) {
        this.startlongitude = startlongitude;
    }

    public void setStarttime(Date starttime) {
        this.starttime = starttime;
    }

    public void setTrackername(String trackername) {
        this.trackername = trackername;
    }
}
