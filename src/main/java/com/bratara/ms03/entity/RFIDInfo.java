/*
 * Links an RFID value to its driver id, the driver's name, the user account that granted the card
 * and the time the link was made.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class RFIDInfo implements Serializable {

	/**
	 * RFIDId
	 */
	private String driverRFIDId="";

	/**
	 * RFIDId对应的RFID
	 */
	private String RFID="";
	
	/**
	 * 司机姓名
	 */
	private String driverName;
	
	/**
	 * 赋予该上下班卡权限的用户
	 */
	private String userAccount;
	
	/**
	 * 赋予该上下班卡权限的日期
	 */
	private Date createRelationTime;
	
	/**
	 * Joins RFID and then driverRFIDId with no separator; for example, "A1" and "7" give "A17".
	 * Both start as empty strings, but the call throws NullPointerException if driverRFIDId was
	 * set to null.
	 */
	@Override
	public String toString()
	{
		return this.RFID+driverRFIDId.toString();
	}
	public Date getCreateRelationTime()
	{
		return createRelationTime;
	}
	public String getDriverName()
	{
		return driverName;
	}
	public String getDriverRFIDId()
	{
		return driverRFIDId;
	}
	public String getRFID()
	{
		return RFID;
	}
	public String getUserAccount()
	{
		return userAccount;
	}
	public void setCreateRelationTime(Date createRelationTime)
	{
		this.createRelationTime = createRelationTime;
	}
	public void setDriverName(String driverName)
	{
		this.driverName = driverName;
	}
	public void setDriverRFIDId(String driverRFIDId)
	{
		this.driverRFIDId = driverRFIDId;
	}
	public void setRFID(String rFID)
	{
		RFID = rFID;
	}
	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}
	
}
