/*
 * Serializable holder for a tracker's basic account data: a type id, a service end time, the
 * snImeiId, a name, a password and a SIM number. It holds the same five fields that
 * TrackerInfo.cloneSimple copies, plus the type id. Each field stays null or zero until its setter
 * runs.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class SimpleTrackerInfo implements  Serializable {

	private int trackerTypeId;// 类型Id

	private Date trackerExpiredTime;// 服务结束时间

	private String snImeiId;// 手机串号

	private String trackerName;// 名字

	private String trackerPassword;// 密码

	private String trackerSimNumber;// sim卡号

	public int getTrackerTypeId() {
		return trackerTypeId;
	}

	public Date getTrackerExpiredTime() {
		return trackerExpiredTime;
	}

	public String getSnImeiId() {
		return snImeiId;
	}

	public String getTrackerName() {
		return trackerName;
	}

	public String getTrackerPassword() {
		return trackerPassword;
	}

	public String getTrackerSimNumber() {
		return trackerSimNumber;
	}

	public void setTrackerTypeId(int trackerTypeId) {
		this.trackerTypeId = trackerTypeId;
	}

	public void setSnImeiId(String snImeiId) {
		this.snImeiId = snImeiId;
	}

	public void setTrackerExpiredTime(Date trackerExpiredTime) {
		this.trackerExpiredTime = trackerExpiredTime;
	}

	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}

	public void setTrackerPassword(String trackerPassword) {
		this.trackerPassword = trackerPassword;
	}

	public void setTrackerSimNumber(String trackerSimNumber) {
		this.trackerSimNumber = trackerSimNumber;
	}
}
