package com.bratara.ms03.entity;

/**
 * Four accessors a chart entry supplies: string x value, float y value, header expression and end
 * value.
 */
public  interface IChart {
    String getXValue();
    float getYValue();
    String getHeadExpression();
    String endValue();
}
