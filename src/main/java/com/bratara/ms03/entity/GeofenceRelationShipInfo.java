/*
 * Serializable record linking a tracker to a geofence vertex, filled through setters and read back
 * through getters. toString gives the trackerVertexId, and the IHeader header is the tracker name.
 * isEnterAlarm and isExitAlarm decode the fourth entry of propertyData as a bit mask, testing the
 * same bits 3 and 5 that GeofenceItem.getEEP2ParamStrPlus sets for enter and exit.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class GeofenceRelationShipInfo implements Serializable, IHeader {
    private Date createTime;
    private boolean deleted;
    private boolean deviceAccepted;
    private Integer[] propertyData;
    private byte[] propertyValue;
    private Date setTime;
    private String snImeiId;
    private String trackerName;
    private int trackerVertexId;
    private byte[] vertexData;
    private int vertexId;
    private int vertexIndex;
    private String vertexName;
    private int vertexType;

    @Override
    public String toString() {
        // Only the numeric id is printed, e.g. 42 gives "42", so two records with equal ids print
        // alike.
        return String.valueOf(this.trackerVertexId);
    }

    @Override
    public String getHeadExpression() {
        return this.trackerName;
    }

    public Integer[] getPropertyData() {
        // Returns the stored array itself, so edits by the caller change this record and what the
        // alarm checks read.
        return this.propertyData;
    }

    //<Enter Alarm />进入报警
    public boolean isEnterAlarm() {
        // propertyData must be non-null, and when it has four or more entries, entry 3 must be
        // non-null because it is unboxed; shorter arrays read as flag 0 and give false.
        Integer[] propertyData = getPropertyData();
        int i = propertyData.length < 4 ? 0 : (int) propertyData[3];
        // 2^3 = 8; with entry 3 equal to 40 (binary 101000), 40 & 8 = 8, so the enter alarm is on.
        int index = (int) Math.pow(2, 3);
        return (i & index) > 0;
    }

    //<Exit Alarm />//出区域报警
    public boolean isExitAlarm() {
        Integer[] propertyData = getPropertyData();
        int i = propertyData.length < 4 ? 0 : (int) propertyData[3];
        // 2^5 = 32; the same value 40 gives 40 & 32 = 32, so exit is on too, while a value of 8
        // alone gives 0 here.
        int index = (int) Math.pow(2, 5);
        return (i & index) > 0;
    }


    public byte[] getPropertyValue() {
        // Like the other array getters and setters, this shares the reference rather than copying
        // it.
        return this.propertyValue;
    }

    public byte[] getVertexData() {
        return this.vertexData;
    }


    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getSetTime() {
        return this.setTime;
    }


    public int getTrackerVertexId() {
        return this.trackerVertexId;
    }

    public int getVertexId() {
        return this.vertexId;
    }


    public int getVertexIndex() {
        return this.vertexIndex;
    }

    public int getVertexType() {
        return this.vertexType;
    }

    public String getSnImeiId() {
        return this.snImeiId;
    }

    public String getTrackerName() {
        return this.trackerName;
    }


    public String getVertexName() {
        return this.vertexName;
    }

    public void setVertexId(int vertexId)
    {
        this.vertexId=vertexId;
    }


    public void setCreateTime(Date createTime)
    {
        this.createTime=createTime;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted=deleted;
    }

    public void setDeviceAccepted(boolean deviceAccepted)
    {
        this.deviceAccepted=deviceAccepted;
    }

    public void setPropertyData(Integer[] propertyData)
    {
        this.propertyData=propertyData;
    }

    public void setPropertyValue(byte[] propertyValue)
    {
        this.propertyValue=propertyValue;
    }

    public void setSetTime(Date setTime)
    {
        this.setTime=setTime;
    }

    public void setSnImeiId(String snImeiId)
    {
        this.snImeiId=snImeiId;
    }

    public void setTrackerName(String trackerName)
    {
        this.trackerName=trackerName;
    }

    public void setTrackerVertexId(int trackerVertexId)
    {
        this.trackerVertexId=trackerVertexId;
    }

    public void setVertexData(byte[] vertexData)
    {
        this.vertexData=vertexData;
    }

    public void setVertexIndex(int vertexIndex)
    {
        this.vertexIndex=vertexIndex;
    }

    public void setVertexName(String vertexName)
    {
        this.vertexName=vertexName;
    }

    public void setVertexType(int vertexType)
    {
        this.vertexType=vertexType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDeviceAccepted() {
        return deviceAccepted;
    }
}
