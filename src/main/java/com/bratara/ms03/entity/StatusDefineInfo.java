/*
 * Serializable definition keyed by defineId for one tracker name. It holds an expression, a bit
 * index, an engine flag and a pair of text and css strings for the true and false cases. Like
 * SensorDefineInfo, it supplies the tracker name as its IHeader text and prints as its id.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class StatusDefineInfo implements  Serializable,IHeader{

	private String trackerName;
	private int defineId;
	private String expression;
	private int bitIndex;
	private String trueExp;
	private String falseExp;
	private String trueCss;
	private String falseCss;
	private boolean isEngine;
	private String sssid;

	public StatusDefineInfo() {

	}
	/**
	 * Sets only the true and false texts; every other field stays null, zero or false.
	 */
	public StatusDefineInfo(String trueExp,String falseExp)
	{
		this.trueExp = trueExp;
		this.falseExp = falseExp;
	}
	/**
	 * Returns only the id as decimal text, so an id of 12 prints as "12".
	 */
	public String toString()
	{
		return defineId+"";
	}
	
	public String getHeadExpression() {
		return trackerName;
	}
	
	public String getSssid() {
		return sssid;
	}
	public String getExpression() {
		return expression;
	}
	public String getFalseExp() {
		return falseExp;
	}
	public String getFalseCss() {
		return falseCss;
	}
	public int getBitIndex() {
		return bitIndex;
	}
	public int getDefineId() {
		return defineId;
	}
	public String getTrackerName() {
		return trackerName;
	}
	public String getTrueCss() {
		return trueCss;
	}
	public String getTrueExp() {
		return trueExp;
	}
	/**
	 * Getter and setter follow the boolean bean form isEngine and setEngine, not getIsEngine.
	 */
	public boolean isEngine() {
		return isEngine;
	}
	public void setSssid(String sssid) {
		this.sssid = sssid;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public void setBitIndex(int bitIndex) {
		this.bitIndex = bitIndex;
	}
	public void setDefineId(int defineId) {
		this.defineId = defineId;
	}
	public void setEngine(boolean isEngine) {
		this.isEngine = isEngine;
	}
	public void setFalseCss(String falseCss) {
		this.falseCss = falseCss;
	}
	public void setFalseExp(String falseExp) {
		this.falseExp = falseExp;
	}
	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}
	public void setTrueCss(String trueCss) {
		this.trueCss = trueCss;
	}
	public void setTrueExp(String trueExp) {
		this.trueExp = trueExp;
	}
}
