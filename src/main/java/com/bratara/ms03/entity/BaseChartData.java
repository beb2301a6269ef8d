/*
 * Subclasses supply text x values, float y values and header text.
 */
package com.bratara.ms03.entity;

/*
 * 封装图表显示的数据基类
 * */
public abstract class BaseChartData {

    public abstract String getXValue();

    public abstract float getYValue();

    public abstract String getHeadExpression();

}
