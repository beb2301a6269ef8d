/*
 * Collects the parameters of one query on top of the inherited paging condition: time range,
 * device IMEIs, tracker name, speed and parking limits, event type, sensor and expression
 * settings, unit flags and sort order. Callers set the fields they need and read them back.
 * getTimeKey builds a string key from the time range and start index, and clone copies the whole
 * condition.
 */
package com.bratara.ms03.entity;

import java.util.Date;

public class Condition extends ManageCondition implements Cloneable {
    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * searchType defaults to 0; this class only stores it and gives its values no meaning.
     */
    private int searchType = 0;

    public void setFahrenheit(boolean fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void setMile(boolean mile) {
        this.mile = mile;
    }

    public boolean isFahrenheit() {
        return fahrenheit;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isMile() {
        return mile;
    }

    // 是否使用分页标志
    private boolean doPager = true;

    /**
     * fahrenheit, filter and mile are plain flags with false defaults; Condition itself performs
     * no unit conversion or filtering.
     */
    private boolean fahrenheit;
    private boolean filter;
    private boolean mile;
    private Date fromTime;
    private Date toTime;
    private int languageID;
    private int order;
    private int speed;
    private String eventType;
    private String compareExpression;
    private String trackerName;
    /**
     * setImeiArray keeps the caller's array rather than a copy, so later changes to that array
     * show up in this condition.
     */
    private String[] imeiArray;
    /**
     * inputId, byName, driverIds and calculate default to the empty string and sensorIndex to the
     * text "0", so none of them is null unless a setter passes null.
     */
    private String inputId = "";
    private int controlTypeID = 0;
    private String byName = "";

    public String getFalseExp() {
        return falseExp;
    }

    public String getTrueExp() {
        return trueExp;
    }

    public void setFalseExp(String falseExp) {
        this.falseExp = falseExp;
    }

    public void setTrueExp(String trueExp) {
        this.trueExp = trueExp;
    }

    private String falseExp;
    private String trueExp;

    private String calculate = "";
    private String sensorIndex = "0";

    public String getCalculate() {
        return calculate;
    }

    public void setCalculate(String calculate) {
        this.calculate = calculate;
    }

    public String getSensorIndex() {
        return sensorIndex;
    }

    public void setSensorIndex(String sensorIndex) {
        this.sensorIndex = sensorIndex;
    }

    public String getInputId() {
        return inputId;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public int getControlTypeID() {
        return controlTypeID;
    }

    public void setControlTypeID(int controlTypeID) {
        this.controlTypeID = controlTypeID;
    }

    public String getByName() {
        return byName;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setDoPager(boolean doPager) {
        this.doPager = doPager;
    }

    public boolean isDoPager() {
        return doPager;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public int getLanguageID() {
        return languageID;
    }

    public void setLanguageID(int languageID) {
        this.languageID = languageID;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCompareExpression() {
        return compareExpression;
    }

    public void setCompareExpression(String compareExpression) {
        this.compareExpression = compareExpression;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public String[] getImeiArray() {
        return imeiArray;
    }

    public void setImeiArray(String[] imeiArray) {
        this.imeiArray = imeiArray;
    }

    @Override
    public Condition clone() throws CloneNotSupportedException {
        // The cast relies on the inherited clone keeping the runtime class. If that clone is
        // Object.clone, the copy is shallow and shares fromTime, toTime and imeiArray with the
        // original, so give a clone new Date or array objects rather than mutating shared ones.
        return (Condition) super.clone();
    }

    public String getTimeKey() {
        // Joins the two epoch-millisecond times and the inherited start index with commas: from
        // 1000, to 2000 and start index 20 give "1000,2000,20". Both dates must be set, or this
        // throws a NullPointerException.
        return fromTime.getTime() + "," + toTime.getTime() + "," + getStartIndex();
    }

    /**
     * 停车时间的限制时间
     */
    private int parkingTime = 0;
    /**
     * driverIds is held as a single string; nothing here parses its contents.
     */
    private String driverIds = "";

    public String getDriverIds() {
        return driverIds;
    }

    public void setDriverIds(String driverIds) {
        this.driverIds = driverIds;
    }

    public int getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(int parkingTime) {
        this.parkingTime = parkingTime;
    }
}
