/*
 * Serializable record of one I/O status span: first and last times with their coordinates, a
 * duration, a keepSeconds count, name and byName, a journey string, two expressions and a reverse
 * flag. Every field is set and read through plain accessors with no derived values. The only logic
 * is toString, which identifies the span by its two timestamps.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class IOStatusInfo implements Serializable {
    private String byName;
    /**
     * duration and keepSeconds are separate ints; no setter derives one from the other or from the
     * two times.
     */
    private int duration;
    private String falseExp;
    private double firstLatitude;
    private double firstLongitude;
    private Date firstTime;
    private String journey;
    private int keepSeconds;
    private double lastLatitude;
    private double lastLongitude;
    private Date lastTime;
    private String name;
    private boolean reverse;
    private String trueExp;

    /**
     * reverse, trueExp and falseExp are stored independently; nothing in this class picks one
     * expression based on the flag.
     */
    public boolean isReverse() {
        return this.reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public String getFalseExp() {
        return this.falseExp;
    }

    public void setFalseExp(String falseExp) {
        this.falseExp = falseExp;
    }

    public String getTrueExp() {
        return this.trueExp;
    }

    public void setTrueExp(String trueExp) {
        this.trueExp = trueExp;
    }

    public String getName() {
        return this.name;
    }

    public Date getFirstTime() {
        return this.firstTime;
    }

    public Date getLastTime() {
        return this.lastTime;
    }

    public double getFirstLatitude() {
        return this.firstLatitude;
    }

    public double getFirstLongitude() {
        return this.firstLongitude;
    }

    public double getLastLatitude() {
        return this.lastLatitude;
    }

    public double getLastLongitude() {
        return this.lastLongitude;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getKeepSeconds() {
        return this.keepSeconds;
    }

    public String getByName() {
        return this.byName;
    }

    public String getJourney() {
        return this.journey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFirstLatitude(double firstLatitude) {
        this.firstLatitude = firstLatitude;
    }

    public void setFirstLongitude(double firstLongitude) {
        this.firstLongitude = firstLongitude;
    }

    public void setJourney(String journey) {
        this.journey = journey;
    }

    public void setKeepSeconds(int keepSeconds) {
        this.keepSeconds = keepSeconds;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public void setLastLongitude(double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    public void setFirstTime(Date firstTime) {
        this.firstTime = firstTime;
    }

    @Override
    public String toString() {
        // Joins the epoch milliseconds of both times with an underscore, e.g. 1000 and 5000 give
        // "1000_5000"; firstTime and lastTime must both be set first, or the call throws a
        // NullPointerException.
        return firstTime.getTime() + "_" + lastTime.getTime();
    }
}
