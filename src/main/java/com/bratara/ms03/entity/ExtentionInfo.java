/*
 * Bundles a two-dimensional string table of IO port state and a list of sensor text/value pairs
 * with direction and signal tip strings.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 为什么：  扩展属性实体,包含扩展传感器信息和IO口状态信息
 */
public class ExtentionInfo implements Serializable {

    /**
     * The fields are public and the accessors hand out the same array and list, so callers share
     * and can change this object's contents directly.
     */
    public String[][] ioData;
    public List<TextValueObject> sensorNameValue;

    public String directionTips;
    public String signalTips;

    public List<TextValueObject> getSensorNameValue() {
        return sensorNameValue;
    }

    public void setSensorNameValue(List<TextValueObject> sensorNameValue) {
        this.sensorNameValue = sensorNameValue;
    }

    public ExtentionInfo() {
    }

    public String getDirectionTips() {
        return directionTips;
    }

    public void setDirectionTips(String directionTips) {
        this.directionTips = directionTips;
    }

    public String getSignalTips() {
        return signalTips;
    }

    public void setSignalTips(String signalTips) {
        this.signalTips = signalTips;
    }

    public String[][] getIoData() {
        return ioData;
    }

    public void setIoData(String[][] ioData) {
        this.ioData = ioData;
    }

}
