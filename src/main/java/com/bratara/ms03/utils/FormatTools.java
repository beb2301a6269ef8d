/*
 * Formats numbers into display strings with units chosen from the application's settings: speed
 * and distance in km or miles, temperature in Celsius or Fahrenheit, and durations given in
 * minutes. One shared DecimalFormat is re-patterned on every call, and unit labels come from
 * Android string resources read through the static resourceContext, which must be assigned before
 * any call that reads a label.
 */
package com.bratara.ms03.utils;

import android.content.Context;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;

import java.text.DecimalFormat;

public class FormatTools {
    public final static String TYPE_USE_GSM = "gsm";
    public final static String TYPE_USE_GPS = "gps";
    /**
     * Shared by all decimalFormator overloads; each one applies its pattern before formatting, so
     * the last pattern applied persists.
     */
    private final static DecimalFormat decimalFormat = new DecimalFormat("###.0");
    public final static String ODO_UNITTYPE_KM = "km";
    public final static String ODO_UNITTYPE_MI = "mi";
    public final static String TEMP_UNITTYPE_CD = "cd";
    public final static String TEMP_UNITTYPE_FD = "fd";

    public final static int UNITTYPE_SPEED = 0;
    public final static int UNITTYPE_ODO = 1;
    public final static int UNITYPE_CONSUMETIME = 2;
    public final static int UNITYPE_FEE = 3;
    public final static int UNITYPE_FUEL = 4;
    public final static int UNITYPE_FUELCONSUMPTION = 5;
    public final static int UNITYPE_Voltage = 6;
    public final static int UNITYPE_TEMPERATURE = 7;
    public static Context resourceContext = null;
    private static String getResourceString(int id){
        return resourceContext.getResources().getString(id);
    }
    /**
     * The string overload parses with Double.valueOf, so non-numeric input throws
     * NumberFormatException.
     */
    public static String decimalFormator(String str,String format){
        decimalFormat.applyPattern(format);
        return decimalFormat.format(Double.valueOf(str));
    }
    public static String decimalFormator(double data, String format){
        decimalFormat.applyPattern(format);
        return decimalFormat.format(data);
    }
    /**
     * Rounds to count decimals: getDecimal(3.14159,2) uses s=100 and gives 3.14. A count of 0 or 1
     * keeps s at 10 and gives one decimal.
     */
    public static double getDecimal(double value,int count){
        int s = 10;
        count = count - 1;
        while (count > 0){
            s = 10 * s;
            count --;
        }
        return (Math.round(value * s))/(double) s;
    }
    public static String decimalFormator(double data){
        // "##0.0" always prints an integer digit: 0.5 prints "0.5" and -0.5 prints "-0.5".
        decimalFormat.applyPattern("##0.0");
        return decimalFormat.format(data);
    }
    public static String getOdoUnitType(){
        // Falls back to km when the application instance is not yet available.
        return MS03Application.getInstance() == null ? ODO_UNITTYPE_KM : MS03Application.getInstance().getUnitTypeOdo();
    }
    public static String getTemperatureUnitType(){
        return MS03Application.getInstance().getUnitTypeTemp();
    }
    public static String getUnitString(double unit, int type){
        String str = "";
        switch (type){
            case UNITTYPE_SPEED:
                // Negative speeds and distances are clamped to 0 before formatting.
                unit = (unit <=0)?0:unit;
                if (ODO_UNITTYPE_KM.equals(getOdoUnitType())){
                    str = decimalFormator(unit)+ getResourceString(R.string.unit_kmh);//"km/h";
                }else {
                    // Miles are km divided by 1.6: 100 km/h shows as 62.5 mi/h.
                    str = decimalFormator(unit /1.6) + getResourceString(R.string.unit_mih);//"mi/h";
                }
                break;
            case UNITTYPE_ODO:
                unit = (unit <=0)?0:unit;
                if (ODO_UNITTYPE_KM.equals(getOdoUnitType())){
                    str = decimalFormator(unit)+getResourceString(R.string.unit_km);//"km";
                }else {
                    str = decimalFormator(unit/1.6) + getResourceString(R.string.unit_mile);//"mile";
                }
                break;
            case UNITYPE_TEMPERATURE:
                if (TEMP_UNITTYPE_CD.equals(getTemperatureUnitType())){
                    str = decimalFormator(unit)+ "C"+"掳";
                }else {
                    // Fahrenheit is Celsius times 1.8 plus 32: 25 shows as 77.0.
                    str = decimalFormator(unit*1.8+32.0) + "F"+"掳";
                }
                break;
            default:
                // Durations are in minutes; fee, fuel, consumption and voltage types fall through
                // here and return an empty string.
                if(type==UNITYPE_CONSUMETIME){
                    if (SystemTools.getAppLanguage(resourceContext).equals("zh")) {
                        // Only values strictly above 1440 show days: 1500 gives 1 day 1 hour 0
                        // minutes, while exactly 1440 gives 24 hours 0 minutes.
                        if (unit > 1440) {
                            str = ((int) (unit / 1440)) + getResourceString(R.string.unit_day) + ((int) (unit % 1440 / 60)) + getResourceString(R.string.unit_hours) + ((int) (unit % 60)) + getResourceString(R.string.unit_minutes);
                        } else if (unit > 60) {
                            str = ((int) (unit / 60)) + getResourceString(R.string.unit_hours) + ((int) (unit % 60)) + getResourceString(R.string.unit_minutes);
                        } else {
                            str = ((int) unit) + getResourceString(R.string.unit_minutes);
                        }
                    } else {
                        // Other languages get hours and minutes without zero padding: 125 gives
                        // "2:5".
                        str = ((int) (unit / 60)) + ":" + ((int) (unit % 60));
                    }
                }
                break;
        }
        return str;
    }
}
