/*
 * Adds an extension object, an oil reading and an online code to a location report, and identifies
 * it by GPS time. toString gives the GPS time's epoch milliseconds, and the header gives that time
 * as a DateTools style 0 string.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.R;
import com.bratara.ms03.utils.DateTools;

import java.io.Serializable;

public class LocationInfoWithExtentionInfo extends  LocationInfo implements Serializable,IHeader {
    public ExtentionInfo  extend;
    public double oil;
    public int online;

    @Override
    public String toString() {
        // Needs gpsTime set; a null time throws here and in getHeadExpression.
        return  String.valueOf(this.getGpsTime().getTime());
    }

    @Override
    public String getHeadExpression() {
        return DateTools.date2String(this.getGpsTime(),0);
    }

    public int getOnline() {
        return online;
    }

    /**
     * setOnline, setExtend and setOil do not touch the inherited fieldValueMap.
     */
    public void setOnline(int online) {
        this.online = online;
    }

    public int getTrackerStateResourceId() {
        // Online code 100 maps to online, 1 maps to sleep, and any other value, e.g. 0, maps to
        // offline.
        int resId = R.string.device_state_offline;
        if(this.online==100)
        {
            resId = R.string.device_state_online;
        }
        else if(this.online==1)
        {
            resId = R.string.device_state_sleep;
        }
        return resId;
    }

    public ExtentionInfo getExtend() {
        return extend;
    }

    public void setExtend(ExtentionInfo extend) {
        this.extend = extend;
    }

    public double getOil() {
        return oil;
    }

    public void setOil(double oil) {
        this.oil = oil;
    }
}
