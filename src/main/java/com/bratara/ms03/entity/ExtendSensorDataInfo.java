/*
 * Holds one extension sensor reading: its numeric value, the sensor address it came from, and an
 * expression string, with plain accessors.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * 为什么： 扩展传感器信息实例
 */
public class ExtendSensorDataInfo implements Serializable {
    private String expression;
    /**
     * The reading is a double and the address an int, both zero until set.
     */
    private double data;
    private int sensorAddress;

    public ExtendSensorDataInfo() {
    }

    public String getExpression() {
        return expression;
    }

    public double getData() {
        return data;
    }

    public int getSensorAddress() {
        return sensorAddress;
    }

    public void setData(double data) {
        this.data = data;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setSensorAddress(int sensorAddress) {
        this.sensorAddress = sensorAddress;
    }
}
