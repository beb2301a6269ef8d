/*
 * Holds a per-tracker snapshot of online status, digital input and output flags, vehicle state
 * flags, alarm code, voltages and device type, and answers whether an emergency alarm is active.
 * Only the tracker name can be changed through the shown methods; the other fields are read
 * through getters or keep their initial values.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.entity.Enum.EnumDeviceType;

import java.io.Serializable;

/**
 * 为什么： 维护设备的一系列信息
 */
public class DeviceState implements Serializable {
    private boolean checkOnline;
    private int onlineStatus;
    private String trackerName;

    private Boolean input1;
    /**
     * The vehicle state flags start as false, while the input and output flags start as null
     * because they are Boolean wrappers without initializers, so unboxing an unset input or output
     * throws NullPointerException.
     */
    private Boolean vehicleState1 = false;
    private Boolean vehicleState2 = false;
    private Boolean vehicleState3 = false;
    private Boolean vehicleState4 = false;
    private Boolean vehicleState5 = false;
    private Boolean vehicleState6 = false;
    private Boolean vehicleState7 = false;
    private Boolean vehicleState8 = false;
    private Boolean vehicleState9 = false;
    private Boolean vehicleState10 = false;
    private Boolean vehicleState11 = false;
    private Boolean vehicleState12 = false;
    private Boolean vehicleState13 = false;
    private Boolean vehicleState14 = false;
    private Boolean vehicleState15 = false;
    private Boolean vehicleState16 = false;
    private int alarmCode = 0;
    private int geoFenceAlarmID = -1;
    private Boolean input2;
    private Boolean input3;
    private Boolean input4;
    private Boolean input5;
    private Boolean input6;
    private Boolean input7;
    private Boolean input8;
    private String rfid = "";
    private String pictureName = "";

    private Boolean output1;
    private Boolean output2;
    private Boolean output3;
    private Boolean output4;
    private Boolean output5;
    private Boolean output6;
    private Boolean output7;
    private Boolean output8;
    private String trackerState = "0000";

    /**
     * Defaults to the numeric value of the TC68 entry of EnumDeviceType, kept as an int rather
     * than as the enum itself.
     */
    private int deviceTypeInt = EnumDeviceType.TC68.getValue();
    private int voltage1 = 0;
    private int voltage2 = 0;
    private int voltage3 = 0;
    private int voltage4 = 0;
    private int voltage5 = 0;
    private int voltage6 = 0;
    private int voltage7 = 0;
    private int voltage8 = 0;

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public int getVoltage4() {
        return voltage4;
    }

    public boolean getOnlineState() {
        return checkOnline;
    }

    public int getOnlineStatusType() {
        return onlineStatus;
    }

    public boolean hasEmergencyAlarm() {
        // Codes 0 and 123 both mean no emergency; every other value, negatives included, returns
        // true, e.g. alarmCode 5 gives true and alarmCode 123 gives false.
        if (alarmCode == 0 || alarmCode == 123) return false;

        return true;
    }
}
