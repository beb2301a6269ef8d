/*
 * Holds one circular geofence (centre, radius, name, enter and exit alarm flags) and turns it into
 * device parameter strings. getEEP2ParamStr gives a comma-separated slot form, getEEP2ParamStrPlus
 * gives a hex payload built with EEP2Helper, and isValid checks coordinate ranges. Fields are
 * public and mutable, so each string reflects whatever values are set at the moment it is called.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.EEP2Helper;

import java.io.Serializable;

public class GeofenceItem implements Serializable{
    public double Latitude = 0;
    public double Longitude = 0;
    public double Radius = 0;
    public String Name = "";
    public boolean EnterFence = true;
    public boolean ExitFence = true;
    public boolean IsSet = false;
    public String Offset;

    /**
     * Runs after the field initializers, so a default-built item ends with both flags false and a
     * 5000 radius rather than the initializer values; Offset stays null.
     */
    public GeofenceItem()
    {
        Latitude = 0;
        Longitude = 0;
        Radius = 5000;
        Name = "";
        EnterFence = false;
        ExitFence = false;
        IsSet = false;
    }

    public GeofenceItem(double lat, double lng, double radius, String name, boolean isEnter, boolean isExit,
            boolean isSet)
    {
        Latitude = lat;
        Longitude = lng;
        Radius = radius;
        Name = name;
        EnterFence = isEnter;
        ExitFence = isExit;
        IsSet = isSet;

    }
    public String getEEP2ParamStr(int idex)
    {
        // Slot numbers are 1-based: idex 0 with lat 1.5, lng 2.5, radius 100, enter on and exit
        // off yields "1,1.5,2.5,100.0,1,0", doubles keeping their ".0".
        String codeParameters = (idex + 1) + "," + Latitude + "," + Longitude + "," + Radius + "," + (EnterFence ? "1" : "0")+"," + (ExitFence ? "1" : "0");


        return codeParameters;
    }

    public String getDeleteEEP2ParamStr()
    {

        return "000000000000";
    }

    public String getEEP2ParamStrPlus()
    {
        String codeParameters;
        int flag = 0;

        // Bit 6 is always set; enter adds bit 3 and exit adds bit 5, so both on gives 64 + 8 + 32
        // = 104, hex 68.
        flag += 1<<6;
        if (EnterFence) flag += 1<<3;
        if (ExitFence) flag += 1<<5;

        String hexFlag = EEP2Helper.padLeft("0", Integer.toHexString(flag), 2);

        String hexNameLen = EEP2Helper.padLeft("0", Integer.toHexString(Name.length()*2), 2);

        // Coordinates are scaled by 1,000,000 and truncated to int, so 22.5 becomes 22500000;
        // negative values give 8-digit two's-complement hex, and the radius is truncated to whole
        // units.
        String hexData = "000000" + hexFlag + hexNameLen + EEP2Helper.toHexStringPlus(Name) + "01" + EEP2Helper.toBigEndianHex(EEP2Helper.padLeft("0", Integer.toHexString((int)(Latitude * 1000000)), 8)) + EEP2Helper.toBigEndianHex(EEP2Helper.padLeft("0", Integer.toHexString((int)(Longitude * 1000000)), 8)) + EEP2Helper.toBigEndianHex(EEP2Helper.padLeft("0", Integer.toHexString((int)(Radius)), 8));

        codeParameters = hexData;

        return codeParameters;
    }

    public boolean isValid() {
        boolean result = true;
        if ( Longitude > 180 || Latitude > 90 || Longitude < -180 || Latitude < -90) {
            result = false;
        }
        return result;
    }
}
