/*
 * One speed sample at a GPS time, offered to headers and charts through IHeader and IChart, with
 * the time as X and the speed as Y.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;

import java.util.Date;

public class SpeedInfo implements IHeader,IChart {

	private Date gpsTime;// X
	private int speed;
	
	public Date getGpsTime()
	{return gpsTime;}
	public int getSpeed()
	{return speed;}
	public void setGpsTime(Date gpsTime)
	{this.gpsTime=gpsTime;}
	/**
	 * Conversion happens when the value is stored, using the odometer unit at that moment. Unless
	 * the unit reads "km", the speed is divided by 1.6 and truncated, so 100 becomes 62.
	 */
	public void setSpeed(int speed)
	{
		if ("km".equals(FormatTools.getOdoUnitType())) {
			this.speed = speed;
		} else {
			this.speed = (int) (speed / 1.6);
		}	}
	
	public String getHeadExpression() {
		return DateTools.date2String(gpsTime, 0);
	}

	@Override
	public float getYValue() {
		return speed;
	}

	@Override
	public String getXValue() {
		return DateTools.date2String(gpsTime, 2);
	}
	
	/**
	 * Returns the time as epoch milliseconds in text, and throws NullPointerException if gpsTime
	 * was never set.
	 */
	public String endValue()
	{
		return gpsTime.getTime()+"";
	}
	
}
