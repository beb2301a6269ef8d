/*
 * Lists device event types, each holding the one-byte code returned by getValue.
 */
package com.bratara.ms03.entity.Enum;

public enum EnumEvent {

    SOSButton_Pressed_Input1_Active(0x01),
    ButtonB_Pressed_Input2_Active(0x02),
    ButtonC_Pressed_Input3_Active(0x03),
    Input4_Active(0x04),
    Input5_Active(0x05),
    /**
     * Each release code is its press code plus 8. For example, SOS press 0x01 gives release 0x09,
     * and Input5 0x05 gives 0x0D.
     */
    SOSButton_Released_Input1_InActive(0x09),
    ButtonB_Released_Input2_InActive(0x0A),
    ButtonC_Released_Input3_InActive(0x0B),
    Input4_InActive(0x0C),
    Input5_InActive(0x0D),
    LowBattery(0x11),
    LowExternalPower(0x12),
    OverSpeed(0x13),
    EnterGeofence(0x14),
    ExitGeofence(0x15),
    ExternalPowerOn(0x16),
    ExternalPowerOff(0x17),
    EnterGPSBlindAlarm(0x18),
    ExitGPSBlindAlarm(0x19),
    EnterSleep(0x1A),
    ExitSleep(0x1B),
    GPSAntennaCut(0x1C),
    TurnOnAlarm(0x1D),
    HeartbeatReport(0x1E),
    Veer_report(0x1F),
    /**
     * No constant uses 0x20; the codes jump from 0x1F to 0x21.
     */
    DistanceIntervalReport(0x21),
    CurrentLocationReport(0x22),
    TimeIntervalReport(0x23),
    TowAlarm(0x24),
    RFID(0x25),
    /**
     * Each call code is its input code plus 0x40. For example, input 2 (0x02) becomes Input2Call
     * (0x42).
     */
    SOSCall(0x41),
    Input2Call(0x42),
    Input3Call(0x43),
    Input4Call(0x44),
    Input5Call(0x45),
    RejectIncomingCall(0x46),
    ReportLocationCalling(0x47),
    AutoAnswerIncoming(0x48),
    Listenin(0x49);

    private final int value;
    public int getValue(){return  value;}
    private EnumEvent(int value)
    {
        this.value =value;
    }
}
