/*
 * Describes one calculated sensor value: the define id, an expression, an index, the sensor's id
 * and name, a show type and a calculate string, all set and read through plain accessors.
 */
package com.bratara.ms03.entity;

public class CalculateDefine {

    private int defineID;
    private String expression;
    private int index;
    private String sensorName;
    private String showType;

    /**
     * calculate starts as an empty string and sensorID as 0, so an unset define reads as "" and 0
     * rather than null. expression, sensorName and showType start null.
     */
    private String calculate = "";
    private int sensorID = 0;

    public String getExpression() {
        return expression;
    }

    public int getDefineID() {
        return defineID;
    }

    public int getIndex() {
        return index;
    }

    public int getSensorID() {
        return sensorID;
    }

    public String getCalculate() {
        return calculate;
    }

    public String getSensorName() {
        return sensorName;
    }

    public String getShowType() {
        return showType;
    }

    public void setCalculate(String calculate) {
        this.calculate = calculate;
    }

    public void setDefineID(int defineID) {
        this.defineID = defineID;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSensorID(int sensorID) {
        this.sensorID = sensorID;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}
