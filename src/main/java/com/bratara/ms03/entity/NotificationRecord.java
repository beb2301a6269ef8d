/*
 * Records one notification request: its id, an int type, the target address, a title and text, the
 * request and send times, and two outcome flags. All members are plain field reads and writes.
 * Nothing here ties the two flags or the two times together, so a caller sets each one separately.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 通知记录类
 */
public class NotificationRecord implements Serializable
{

	private int notificationRecordId;

	private int notificationType;//通知类型

	private String notificationAddress;//通知地址 

	private String title;//标题

	private String text;//文本

	/**
	 * Both dates stay null until set, and the getters return the stored Date objects as they are.
	 */
	private Date requestTime;

	private Date sentTime;

	/**
	 * failed and success are separate booleans, both false until set, so a new record reports
	 * neither outcome.
	 */
	private boolean failed;//是否失败

	private boolean success;//是否成功

	public String getText()
	{
		return text;
	}

	public Date getRequestTime()
	{
		return requestTime;
	}

	public Date getSentTime()
	{
		return sentTime;
	}

	public int getNotificationRecordId()
	{
		return notificationRecordId;
	}

	public int getNotificationType()
	{
		return notificationType;
	}

	public String getNotificationAddress()
	{
		return notificationAddress;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isFailed()
	{
		return failed;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setFailed(boolean failed)
	{
		this.failed = failed;
	}

	public void setNotificationAddress(String notificationAddress)
	{
		this.notificationAddress = notificationAddress;
	}

	public void setNotificationRecordId(int notificationRecordId)
	{
		this.notificationRecordId = notificationRecordId;
	}

	public void setNotificationType(int notificationType)
	{
		this.notificationType = notificationType;
	}

	public void setRequestTime(Date requestTime)
	{
		this.requestTime = requestTime;
	}

	public void setSentTime(Date sentTime)
	{
		this.sentTime = sentTime;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}


	public void setText(String text)
	{
		this.text = text;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
