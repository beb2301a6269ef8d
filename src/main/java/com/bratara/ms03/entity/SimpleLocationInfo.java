/*
 * Carries one GPS fix: speed, stop time, coordinates, timestamp, heading and a stop flag. The two
 * direction methods both split the integer heading into eight 45-degree compass sectors. One
 * returns a drawable id from R and the other an EnumDirection. Both use the same bounds, so the
 * icon and the label for a fix agree.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.Enum.EnumDirection;

import java.util.Date;

public class SimpleLocationInfo {
    private int speed;//速度
    private int stopTime;
    private double latitude;
    private double longitude;
    private Date gpsTime;
    private int direction;
    private boolean isStop;
    
    /**
     * Latitude and longitude arrive as float and widen into the double fields, so they keep only
     * float precision. The gpstime Date is stored by reference, not copied.
     */
    public SimpleLocationInfo (int speed,int stopTime,float latitude,float longitude,int direction,boolean isStop,Date gpstime)
    {
    	this.direction =direction;
    	this.latitude=latitude;
    	this.longitude=longitude;
    	this.speed=speed;
    	this.gpsTime = gpstime;
    	this.isStop=isStop;
    	this.stopTime = stopTime;
    }
    /**
     * Leaves every number at zero, isStop false and gpsTime null until the setters run.
     */
    public SimpleLocationInfo()
    {
    	
    }
    
    public int getSpeed() {
		return speed;
	}
    public int getStopTime() {
		return stopTime;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setGpsTime(Date gpsTime) {
		this.gpsTime = gpsTime;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public void setStopTime(int stopTime) {
		this.stopTime = stopTime;
	}
	public Date getGpsTime() {
		return gpsTime;
	}
	public int getDirection() {
		return direction;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * Sectors are centred on the compass points, with half-open bounds at odd multiples of 22.5,
	 * so an int heading never sits on a boundary: 22 gives north, 23 gives north-east and 200
	 * gives south. Headings outside 0..359 still resolve. Any value below 22.5, negatives
	 * included, or at 337.5 and above falls into the north branch. Keep these bounds identical to
	 * getDirectionString.
	 */
	public int getDirectionDefaultIconResourceId()
	{
		int iconResourceId = R.drawable.s_blue_e;
		if (direction >= 337.5 || direction < 22.5)
		{
			iconResourceId = R.drawable.s_blue_n;
		}
		else if (direction >= 22.5 && direction < 67.5)
		{
			iconResourceId = R.drawable.s_blue_ne;
		}
		else if (direction >= 67.5 && direction < 112.5)
		{
			iconResourceId = R.drawable.s_blue_e;
		}
		else if (direction >= 112.5 && direction < 157.5)
		{
			iconResourceId = R.drawable.s_blue_se;
		}
		else if (direction >= 157.5 && direction < 202.5)
		{
			iconResourceId = R.drawable.s_blue_s;
		}
		else if (direction >= 202.5 && direction < 247.5)
		{
			iconResourceId = R.drawable.s_blue_sw;
		}
		else if (direction >= 247.5 && direction < 292.5)
		{
			iconResourceId = R.drawable.s_blue_w;
		}
		else if (direction >= 292.5 && direction < 337.5)
		{
			iconResourceId = R.drawable.s_blue_nw;
		}
		return iconResourceId;
	}
	/**
	 * Uses the same sector bounds as the icon method, so 45 gives NorthEast and -10 or 340 give
	 * North.
	 */
	public EnumDirection getDirectionString()
	{
		EnumDirection directionStr = EnumDirection.East;
		if (direction >= 337.5 || direction < 22.5)
		{
			directionStr = EnumDirection.North;
		}
		else if (direction >= 22.5 && direction < 67.5)
		{
			directionStr = EnumDirection.NorthEast;
		}
		else if (direction >= 67.5 && direction < 112.5)
		{
			directionStr = EnumDirection.East;
		}
		else if (direction >= 112.5 && direction < 157.5)
		{
			directionStr = EnumDirection.SouthEast;
		}
		else if (direction >= 157.5 && direction < 202.5)
		{
			directionStr = EnumDirection.South;
		}
		else if (direction >= 202.5 && direction < 247.5)
		{
			directionStr = EnumDirection.SouthWest;
		}
		else if (direction >= 247.5 && direction < 292.5)
		{
			directionStr = EnumDirection.West;
		}
		else if (direction >= 292.5 && direction < 337.5)
		{
			directionStr = EnumDirection.NorthWest;
		}
		return directionStr;
	}
}
