/*
 * Serves a chart from gpsTime and value: getXValue and getHeadExpression format the same time with
 * formats 2 and 0.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.DateTools;

import java.util.Date;

/**
 * One computed sensor value at a GPS time, as a chart point: X is the time, Y the value.
 */
public class CalculateUnderTime implements IChart {

    private Date gpsTime;
    private float value;

    @Override
    public String getXValue() {
        return DateTools.date2String(gpsTime, 2);
    }

    @Override
    public float getYValue() {
        return value;
    }

    @Override
    public String getHeadExpression() {
        return DateTools.date2String(gpsTime, 0);
    }

    @Override
    public String endValue() {
        // The GPS time as epoch milliseconds in decimal.
        return gpsTime.getTime() + "";
    }
}
