/*
 * Holds the codes that are sent to tracker devices. The string-code family and the int-code family
 * are declared together in one class, and the section headings interleave them.
 * BrataraCommandArray sets the order in which the string-code commands are listed.
 * BRATARA_COMMANDS and MEILIGAO_COMMANDS each turn a UI string resource id into the code for one
 * family. The caller picks one map by device family and looks up the chosen id, and the same id
 * can give a different code, or null, in each map. The class has no methods, so all of its state
 * is these public static fields.
 */
package com.bratara.ms03.entity.Enum;

import com.bratara.ms03.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the command codes for two device families: Bratara codes are three-character strings,
 * Meiligao codes are ints. The two maps below turn a string resource id chosen in the UI into the
 * code to send.
 */
public class EnumCommandBratara {
    /**
     * Sentinel value, 65535 in decimal. It is larger than every int code below, whose highest is
     * Alarms at 0x9999 (39321), so it cannot be confused with any real code in this class.
     */
    public static final int NotSupportThisCommand =0xFFFF;

    /**
     * Order of the command list for Bratara devices. Every id here has an entry in
     * BRATARA_COMMANDS, so looking up any element never returns null.
     */
    public static Integer[] BrataraCommandArray ={R.string.Bratara_TrackOnDemand, R.string.Bratara_SetIntervalCounter, R.string.Bratara_SetDistanceInverval,
            R.string.Bratara_GPRS_SetVeerReport, R.string.Bratara_GPRS_SetHeartBeat, R.string.Bratara_SetAuthorizePhoneAndFlag,
            R.string.Bratara_GetAuthorizePhoneAndFlag, R.string.Bratara_SetSMSEventFlag, R.string.Bratara_DeleteSMSEventFlag, R.string.Bratara_SetSMSCommnadHeader,
            R.string.Bratara_SetEventFlagforGPRS, R.string.Bratara_GetEventFlagforGPRS, R.string.Bratara_SetPhotoEventFlag, R.string.Bratara_GetPhotoEventFlag,
            R.string.Bratara_SetGeoFence, R.string.Bratara_ReadGeoFence, R.string.Bratara_DeleteGeoFence, R.string.Bratara_SetGPRS, R.string.Bratara_SetSecondGPRS,
            R.string.Bratara_ReadIPPort, R.string.Bratara_ReadAPN, R.string.Bratara_SetOverSpeed, R.string.Bratara_SetTowAlert, R.string.Bratara_SetExtendedFunctions, R.string.Bratara_GPRS_SetLogInterval,
            R.string.Bratara_SetSMSTimeZone, R.string.Bratara_Outputcontrol, R.string.Bratara_ReadFirmwareandSN, R.string.Bratara_RebootGSM, R.string.Bratara_RebootGPS,
            R.string.Bratara_SendSMSFromGPRS, R.string.Bratara_ProtocolControl, R.string.Bratara_GetAllPictureName, R.string.Bratara_DelAllPicture, R.string.Bratara_TakePhoto, R.string.Bratara_RemoveBuffer,
            R.string.Bratara_GPRS_Message, R.string.Bratara_SetGroupFunctionNO, R.string.Bratara_SetWiretapping, R.string.Bratara_SetSmartSleepMode, R.string.Bratara_ClearKilometersRuntime,
            R.string.Bratara_SetKilometersRuntime, R.string.Bratara_ReadAuthNO, R.string.Bratara_CheckSIMAccount, R.string.Bratara_SetShockSensor, R.string.Bratara_QuickSetTowAlarm, R.string.Bratara_PulseCalibration,
            R.string.Bratara_InformationCharacter, R.string.Bratara_SetPrintPeriod, R.string.Bratara_CheckIgnition, R.string.Bratara_GPRSIntervalWhenIgnitionOff, R.string.Bratara_AsyncExtendSensor,
            R.string.Bratara_GPSOpenClose, R.string.Bratara_RFIDOut1, R.string.Bratara_ThreeDWakeUpSet, R.string.Bratara_EngineCheck, R.string.Bratara_SetFuelDown, R.string.Bratara_TriggerModel,
            R.string.Bratara_SetArm, R.string.Bratara_SetControllorCode, R.string.Bratara_SetSpeedometer, R.string.Bratara_SetTransferCoefficient, R.string.Bratara_SetAuth, R.string.Bratara_ReadSupportCommand,
            R.string.Bratara_AuthRFID, R.string.Bratara_BatchAuthRFID, R.string.Bratara_BatchDelRFID, R.string.Bratara_CheckRFIDAuth, R.string.Bratara_CheckRFIDDBSync, R.string.Bratara_ReadAuthedRFID, R.string.Bratara_SetGPRSAdvanced};


    /**
     * Holds no ids, so iterating it yields nothing. The ids for the int-code family appear only as
     * keys of MEILIGAO_COMMANDS.
     */
    public static Integer[] MeiligaoCommandArray ={};
    //BRATARA COMMAND
    public static final String Track_on_Demand_only_for_GPRS = "A10";
    /**
     * The GPRS tracking codes are A10, A12, A13 and A14. A11, the heart-beat code, is declared
     * under the return-command heading, and the SMS forms A00, A01 and A02 are declared further
     * down.
     */
    public static final String Track_on_interval_and_counter_only_for_GPRS = "A12";
    public static final String Track_on_course_change_only_for_GPRS = "A13";
    public static final String Track_on_distance_interval = "A14";


    /**
     * Set is B01 and get is B00, while the event-flag pairs below use ascending codes (B92 then
     * B93, B96 then B97). So a set code and its get code are not a fixed offset apart, and each
     * code must be taken as written.
     */
    public static final String Set_Authorize_phone_number_and_SMS_Event_Flag = "B01";
    public static final String Get_Authorize_phone_number_and_SMS_Event_Flag = "B00";
    public static final String Set_SMS_Header_for_Event = "B91";
    public static final String Add_SMS_Event_Flag = "B02";
    public static final String Delete_SMS_Event_Flag = "B03";
    public static final String Set_Event_Flag_for_GPRS = "B92";
    public static final String Get_Event_Flag_for_GPRS = "B93";
    public static final String Set_Event_Flag_for_Taking_Picture = "B96";
    public static final String Get_Event_Flag_for_Taking_Picture = "B97";
    public static final String Set_Geo_fence_alert = "B05";
    /**
     * B15 is not a value in BRATARA_COMMANDS. The set-geofence item sends B05, and the
     * read-geofence item sends the shared E00 read code.
     */
    public static final String Set_Geo_fence_alert_with_Name = "B15";
    public static final String Delete_Geo_fence_alert = "B06";


    /**
     * BRATARA_COMMANDS gives A21 for R.string.Bratara_SetGPRS. MEILIGAO_COMMANDS gives
     * ChangeIPPortAPN (0x4155) for the same id, so the result depends on which map is queried.
     */
    public static final String Set_GPRS = "A21";
    public static final String Set_Second_GPRS_Server = "A23";
    public static final String Set_GPRS_time_zone = "B36";

    public static final String Set_Speeding = "B07";
    public static final String Set_tow_alert = "B08";
    public static final String Set_extended_functions = "B31";
    public static final String Set_interval_for_logging = "B34";
    public static final String Set_SMS_time_zone = "B35";

    public static final String Output_control = "C01";
    public static final String Read_Firmware_version_and_SN = "E91";
    public static final String Reboot_GSM_module = "F01";
    public static final String Reboot_GPS_module = "F02";

    public static final String Send_SMS_From_GPRS = "C02";
    public static final String Protocol_control = "C03";
    /**
     * D00 is not a map value. The picture items send D01 (names), D02 (delete) and D03 (take).
     */
    public static final String Get_Image_Data = "D00";
    public static final String Get_Image_Names = "D01";
    public static final String Delete_Pictures = "D02";
    public static final String Take_Picture = "D03";
    public static final String Remove_Buffer = "F09";

    public static final String GPRS_Message = "C10";
    public static final String GRPS_Recieved_Message = "C12";
    public static final String GRPS_Send_Message = "C13";
    public static final String GRPS_Get_Message = "C14";

    //Feture new Command
    public static final String Set_Group_Functions_NO = "A71";
    public static final String Set_Listening_NO = "A72";
    public static final String Set_Smart_Sleep_Mode = "A73";
    public static final String Set_go_into_sleep_time = "B33";
    public static final String Clear_Record = "F06";
    public static final String Set_Record = "F08";
    public static final String Read_Auth_NO = "A70";
    public static final String Check_SIM_Account = "A75";
    public static final String Set_shock_Sensor = "B09";
    public static final String EXT_Cancel_PulseCalibratio = "C31";
    public static final String EXT_InformationCharacter = "C32";
    public static final String EXT_SetPrintPeriod = "C33";
    public static final String Quick_set_tow_alarm = "B10";
    public static final String Check_ignition_onoff = "A16";
    public static final String Track_on_interval_when_ignition_off = "A15";
    public static final String RFID_Control_Out1 = "A17";
    public static final String Set3D_Shake_Wake_Up = "A19";
    public static final String GPS_Open_Close = "C25";
    public static final String Set_Engine_Check = "B60";
    public static final String Set_Fuel_Down = "C49";
    /**
     * Names ending in 1 hold the string forms. The int codes with the same base name
     * (Trigger_Model, Set_Arm, Set_Speedometer, Set_Transfer_Coefficient, Set_ContollorCode) are
     * declared in the int block below. Java needs field names to be unique within a class, which
     * is why the suffix keeps them apart.
     */
    public static final String Trigger_Model1 = "A18";
    public static final String Set_Arm1 = "B21";
    public static final String Set_ContollorCode1 = "B24";
    public static final String Set_Speedometer1 = "B22";
    public static final String Set_Transfer_Coefficient1 = "B23";
    public static final String Set_Auth = "B99";
    public static final String Read_Support_Command = "E02";
    public static final String Delete_event_and_Get_new_Event_in_memory = "AFF";
    //MEILIGAO
    public static final int Login_Confirmation = 0x4000;
    /**
     * Every int code in this block is a hex literal up to 0x9999, with OTA as the one exception.
     */
    public static final int Track_on_Demand = 0x4101;
    public static final int Track_by_Interval = 0x4102;
    public static final int Authorization = 0x4103;
    public static final int Overspeed = 0x4105;
    public static final int Movement_Alarm = 0x4106;
    public static final int Extended_Settings = 0x4108;
    public static final int Initialization = 0x4110;
    public static final int Sleep_Mode = 0x4113;
    public static final int Output_Control_Limited_Below10kmh_VTOnly = 0x4114;
    public static final int Output_Control_Unlimited_VTOnly = 0x4115;
    public static final int Triggered_Alarms = 0x4116;
    public static final int Trigger_Model = 0x4117;
    public static final int Power_Down = 0x4126;
    public static final int Listen = 0x4130;
    public static final int Log_by_Interval = 0x4131;
    public static final int Time_Zone = 0x4132;
    public static final int Veer_Report = 0x4136;
    public static final int CheckEngineFirst = 0x4137;
    public static final int GPS_Antenna_Cut = 0x4150;
    public static final int ChangeIPPortAPN = 0x4155;
    public static final int GeoFence_Circle = 0x4302;
    public static final int Distance_Interval = 0x4303;
    public static final int Set_Arm = 0x4310;
    public static final int Set_Speedometer = 0x4311;
    public static final int Set_Transfer_Coefficient = 0x4312;
    public static final int Set_ContollorCode = 0x4313;
    public static final int Clear_Distance = 0x4351;
    public static final int Reboot_GPS = 0x4902;
    public static final int Output_Control_Limited_Below20kmh_VTOnly = 0x5114;
    public static final int Heartbeat = 0x5199;
    public static final int Format = 0x5503;
    public static final int Get_SN_IMEI = 0x9001;
    public static final int Read_Interval = 0x9002;
    public static final int Read_Authorization = 0x9003;
    public static final int Read_Logged_Data = 0x9016;
    public static final int Alarms = 0x9999;
    /**
     * OTA is written in decimal, so its value is 0x0FC8, not 0x4040. That puts it below the 0x4000
     * to 0x9999 span of the other int codes.
     */
    public static final int OTA = 4040;
    /**
     * The Bratara string codes resume here after the Meiligao ints.
     */
    public static final String Quick_Open_GPRS = "F12";
    /**
     * These are the SMS forms that pair with A10 and A12 above.
     */
    public static final String Track_on_Demand_only_for_SMS = "A00";
    public static final String Track_on_interval_and_counter_only_for_SMS = "A02";
    /**
     * BRATARA_COMMANDS sends A55 for R.string.Bratara_SetGPRSAdvanced.
     */
    public static final String Tracker_interval_advanced = "A55";


    public static final String Track_on_Demand_Google_Link_only_for_SMS = "A01";
    public static final String Track_on_Demand_for_Street_SMS = "A30";

    //Change Password
    public static final String Change_Password = "F20";
    public static final String Initialize_parameters_except_for_password = "F11";
    public static final String Initialize_password = "FAB";


    //Return Command
    public static final String Set_DNS_Server_IP = "A22";
    public static final String Set_GPS_sleep_mode = "B32";
    /**
     * BRATARA_COMMANDS sends A11 for R.string.Bratara_GPRS_SetHeartBeat. The same id gives
     * Heartbeat (0x5199) from MEILIGAO_COMMANDS.
     */
    public static final String Set_heart_beat_time_only_for_GPRS = "A11";
    public static final String Show_SMS_Content = "C11";
    public static final String Set_MLG_GPRS_Server = "FE0";

    //Hot Key EEP
    public static final String Read_logging_waypoints = "E92";
    /**
     * E00 is the value of three BRATARA_COMMANDS entries: read geofence, read IP/port and read
     * APN. The code alone cannot tell those three requests apart, so a reverse lookup from E00 to
     * one id is ambiguous.
     */
    public static final String Read_EEP_Data = "E00";
    public static final String SetRead_EEP_Ext = "E01";
    public static final String Set_MLG_Encrypt = "FF0";

    //Extended Senser
    public static final String EXT_LED_Command = "C60";
    public static final String Reg_Ext_Sensor = "C40";
    public static final String Del_Ext_Sensor = "C41";
    /**
     * C42 is what R.string.Bratara_AsyncExtendSensor sends. The other sensor codes in this group
     * are not map values.
     */
    public static final String Get_Ext_Sensor_Info = "C42";
    public static final String Set_Ext_Sensor = "C43";
    public static final String Get_Ext_Sensor_Details = "C44";


    public static final String Set_Fuel_Sensor = "C47";
    public static final String Get_Fuel_Sensor = "C48";
    public static final String Set_WanDi_Fuel = "A08";

    /**
     * These two are int codes declared among the string codes. 0x4207 and 0x4107 differ only in
     * their second hex digit, and neither is a value in MEILIGAO_COMMANDS.
     */
    public static final int GeoFence_In_Alarm = 0x4207;
    public static final int GeoFence_Out_Alarm = 0x4107;

    //RFID
    public static final String Batch_Auth_RFID = "D11";
    /**
     * D10 is not a map value. Both R.string.Bratara_AuthRFID and R.string.Bratara_BatchAuthRFID
     * map to D11, so those two items send the same code.
     */
    public static final String Add_RFID = "D10";
    public static final String Batch_Dele_Authed_RFID = "D15";
    public static final String Delete_Authed_RFID = "D14";
    public static final String Read_Authed_RFID = "D13";
    public static final String Check_RFID_Auth = "D12";
    public static final String Check_RFID_Asyn = "D16";

    //OTA
    public static final String OTA_AUTH = "FC0";
    /**
     * The OTA string codes run FC0 through FC7 in declaration order, and none of them is a map
     * value. They are separate from the int constant OTA.
     */
    public static final String OTA_SEND_DATA = "FC1";
    public static final String OTA_GET_CHECKSUM = "FC2";
    public static final String OTA_RESULT = "FC3";
    public static final String OTA_CANCEL = "FC4";
    public static final String OTA_CHECK = "FC5";
    public static final String OTA_CHECK_FILE= "FC6";
    public static final String OTA_SET_SERVER= "FC7";

    /**
     * Unlike the other string codes this one is 16 characters long, not three. Code that assumes
     * every code has a fixed three-character length does not hold for it.
     */
    public static final String Stop_Picture_Sending = "STOP_PIC_SENDING";

    /**
     * Maps a string resource id to a Bratara code. The map is a HashMap subclass built in an
     * initializer block, so it is filled once, when the class loads. It stays mutable despite the
     * final field, and ids that are not listed give null.
     */
    public static final Map<Integer, String> BRATARA_COMMANDS = new HashMap<Integer, String>(){
        {
            // Each put runs once, in this order, inside the anonymous subclass's instance
            // initializer. If a key were repeated, only its last value would be kept. Every key
            // here is distinct, and every id in BrataraCommandArray appears among them.
            put(R.string.Bratara_TrackOnDemand,Track_on_Demand_only_for_GPRS);
            put(R.string.Bratara_SetIntervalCounter,Track_on_interval_and_counter_only_for_GPRS);
            put(R.string.Bratara_SetDistanceInverval,Track_on_distance_interval);
            put(R.string.Bratara_GPRS_SetVeerReport,Track_on_course_change_only_for_GPRS);
            put(R.string.Bratara_GPRS_SetHeartBeat,Set_heart_beat_time_only_for_GPRS);
            put(R.string.Bratara_SetAuthorizePhoneAndFlag,Set_Authorize_phone_number_and_SMS_Event_Flag);
            put(R.string.Bratara_GetAuthorizePhoneAndFlag,Get_Authorize_phone_number_and_SMS_Event_Flag);
            put(R.string.Bratara_SetSMSEventFlag,Add_SMS_Event_Flag);
            put(R.string.Bratara_DeleteSMSEventFlag,Delete_SMS_Event_Flag);
            put(R.string.Bratara_SetSMSCommnadHeader,Set_SMS_Header_for_Event);
            put(R.string.Bratara_SetEventFlagforGPRS,Set_Event_Flag_for_GPRS);
            put(R.string.Bratara_GetEventFlagforGPRS,Get_Event_Flag_for_GPRS);
            put(R.string.Bratara_SetPhotoEventFlag,Set_Event_Flag_for_Taking_Picture);
            put(R.string.Bratara_GetPhotoEventFlag,Get_Event_Flag_for_Taking_Picture);
            put(R.string.Bratara_SetGeoFence,Set_Geo_fence_alert);
            // This is one of three ids that store E00; the IP/port and APN entries below are the
            // other two.
            put(R.string.Bratara_ReadGeoFence,Read_EEP_Data);
            put(R.string.Bratara_DeleteGeoFence,Delete_Geo_fence_alert);
            put(R.string.Bratara_SetGPRS,Set_GPRS);
            put(R.string.Bratara_SetSecondGPRS,Set_Second_GPRS_Server);
            put(R.string.Bratara_ReadIPPort,Read_EEP_Data);
            put(R.string.Bratara_ReadAPN,Read_EEP_Data);
            put(R.string.Bratara_SetOverSpeed,Set_Speeding);
            put(R.string.Bratara_SetTowAlert,Set_tow_alert);
            put(R.string.Bratara_SetExtendedFunctions,Set_extended_functions);
            put(R.string.Bratara_GPRS_SetLogInterval,Set_interval_for_logging);
            put(R.string.Bratara_SetSMSTimeZone,Set_SMS_time_zone);
            put(R.string.Bratara_Outputcontrol,Output_control);
            put(R.string.Bratara_ReadFirmwareandSN,Read_Firmware_version_and_SN);
            put(R.string.Bratara_RebootGSM,Reboot_GSM_module);
            put(R.string.Bratara_RebootGPS,Reboot_GPS_module);
            put(R.string.Bratara_SendSMSFromGPRS,Send_SMS_From_GPRS);
            put(R.string.Bratara_ProtocolControl,Protocol_control);
            put(R.string.Bratara_GetAllPictureName,Get_Image_Names);
            put(R.string.Bratara_DelAllPicture,Delete_Pictures);
            put(R.string.Bratara_TakePhoto,Take_Picture);
            put(R.string.Bratara_RemoveBuffer,Remove_Buffer);
            // This id sends GRPS_Send_Message (C13), not the GPRS_Message constant (C10). Editing
            // GPRS_Message therefore does not change what this item sends.
            put(R.string.Bratara_GPRS_Message,GRPS_Send_Message);
            put(R.string.Bratara_SetGroupFunctionNO,Set_Group_Functions_NO);
            put(R.string.Bratara_SetWiretapping,Set_Listening_NO);
            put(R.string.Bratara_SetSmartSleepMode,Set_Smart_Sleep_Mode);
            put(R.string.Bratara_ClearKilometersRuntime,Clear_Record);
            put(R.string.Bratara_SetKilometersRuntime,Set_Record);
            put(R.string.Bratara_ReadAuthNO,Read_Auth_NO);
            put(R.string.Bratara_CheckSIMAccount,Check_SIM_Account);
            put(R.string.Bratara_SetShockSensor,Set_shock_Sensor);
            put(R.string.Bratara_QuickSetTowAlarm,Quick_set_tow_alarm);
            put(R.string.Bratara_PulseCalibration,EXT_Cancel_PulseCalibratio);
            put(R.string.Bratara_InformationCharacter,EXT_InformationCharacter);
            put(R.string.Bratara_SetPrintPeriod,EXT_SetPrintPeriod);
            put(R.string.Bratara_CheckIgnition,Check_ignition_onoff);
            put(R.string.Bratara_GPRSIntervalWhenIgnitionOff,Track_on_interval_when_ignition_off);
            put(R.string.Bratara_AsyncExtendSensor,Get_Ext_Sensor_Info);
            put(R.string.Bratara_GPSOpenClose,GPS_Open_Close);
            put(R.string.Bratara_RFIDOut1,RFID_Control_Out1);
            put(R.string.Bratara_ThreeDWakeUpSet,Set3D_Shake_Wake_Up);
            put(R.string.Bratara_EngineCheck,Set_Engine_Check);
            put(R.string.Bratara_SetFuelDown,Set_Fuel_Down);
            put(R.string.Bratara_TriggerModel,Trigger_Model1);
            put(R.string.Bratara_SetArm,Set_Arm1);
            put(R.string.Bratara_SetControllorCode,Set_ContollorCode1);
            put(R.string.Bratara_SetSpeedometer,Set_Speedometer1);
            put(R.string.Bratara_SetTransferCoefficient,Set_Transfer_Coefficient1);
            put(R.string.Bratara_SetAuth,Set_Auth);
            put(R.string.Bratara_ReadSupportCommand,Read_Support_Command);
            // These two ids share the value D11. Changing one entry does not change the other.
            put(R.string.Bratara_AuthRFID,Batch_Auth_RFID);
            put(R.string.Bratara_BatchAuthRFID,Batch_Auth_RFID);
            put(R.string.Bratara_BatchDelRFID,Batch_Dele_Authed_RFID);
            put(R.string.Bratara_CheckRFIDAuth,Check_RFID_Auth);
            put(R.string.Bratara_CheckRFIDDBSync,Check_RFID_Asyn);
            put(R.string.Bratara_ReadAuthedRFID,Read_Authed_RFID);
            put(R.string.Bratara_SetGPRSAdvanced,Tracker_interval_advanced);
        }

    };

    /**
     * Same keys scheme, but the values are Meiligao int codes. Many ids are shared with
     * BRATARA_COMMANDS, so the caller must choose the map that matches the device family. Ids
     * with no entry here give null when looked up.
     */
    public static final Map<Integer,Integer> MEILIGAO_COMMANDS = new HashMap<Integer, Integer>(){
       {
           // Filled the same way as BRATARA_COMMANDS, with 29 entries. No two keys here share a
           // value, so each int code maps back to exactly one id.
           put(R.string.Bratara_SetGPRSInterval,Track_by_Interval);
           // The same id gives 0x4303 here and A14 from BRATARA_COMMANDS.
           put(R.string.Bratara_SetDistanceInverval,Distance_Interval);
           put(R.string.Bratara_Authorization,Authorization);
           put(R.string.Bratara_SetOverSpeed,Overspeed);
           put(R.string.Bratara_SetMovementAlarm,Movement_Alarm);
           put(R.string.Bratara_SetGeoFenceCircle,GeoFence_Circle);
           put(R.string.Bratara_SetExtendedFunctions,Extended_Settings);
           // The two engine output items map to 0x4114 and 0x4115. The 20 km/h constant 0x5114 is
           // not a value in this map.
           put(R.string.Bratara_Enginelimited,Output_Control_Limited_Below10kmh_VTOnly);
           put(R.string.Bratara_EngineUnlimited,Output_Control_Unlimited_VTOnly);
           put(R.string.Bratara_TriggeredAlarms,Triggered_Alarms);
           put(R.string.Bratara_SetSleepMode,Sleep_Mode);
           put(R.string.Bratara_SetPowerDown,Power_Down);
           put(R.string.Bratara_SetWiretapping,Listen);
           // Time zone in this family is keyed on R.string.Bratara_SetTimeZone, not
           // Bratara_SetSMSTimeZone, so get(R.string.Bratara_SetSMSTimeZone) returns null here.
           // Assigning that null result straight to an int throws NullPointerException on
           // unboxing.
           put(R.string.Bratara_SetTimeZone,Time_Zone);
           put(R.string.Bratara_GPRS_SetVeerReport,Veer_Report);
           put(R.string.Bratara_GPRS_SetHeartBeat,Heartbeat);
           put(R.string.Bratara_RebootGPS,Reboot_GPS);
           put(R.string.Bratara_SetGPSAntennaAlarm,GPS_Antenna_Cut);
           put(R.string.Bratara_GPRS_SetLogInterval,Log_by_Interval);
           put(R.string.Bratara_GPRS_FormatLoggedData,Format);
           put(R.string.Bratara_GPRS_ReadInterval,Read_Interval);
           put(R.string.Bratara_ReadAuthorization,Read_Authorization);
           put(R.string.Bratara_ReasSNIMEIFirmware,Get_SN_IMEI);
           put(R.string.Bratara_ClearKilometers,Clear_Distance);
           put(R.string.Bratara_SetGPRS,ChangeIPPortAPN);
           put(R.string.Bratara_EngineCheck,CheckEngineFirst);
           put(R.string.Bratara_SetControllorCode,Set_ContollorCode);
           put(R.string.Bratara_SetSpeedometer,Set_Speedometer);
           put(R.string.Bratara_SetTransferCoefficient,Set_Transfer_Coefficient);

       }
    };



}
