/*
 * Each constant carries an int code read through getValue; only SOSButton_Pressed_Input1_Active,
 * code 0x01, is defined.
 */
package com.bratara.ms03.entity.Enum;

/**
 * Alarm codes, the same one-byte codes as EnumEvent.
 */
public enum EnumAlarm {

    SOSButton_Pressed_Input1_Active(0x01);

    private final int value;
    public int getValue(){return  value;}
    private EnumAlarm(int value)
    {
        this.value =value;
    }
}
