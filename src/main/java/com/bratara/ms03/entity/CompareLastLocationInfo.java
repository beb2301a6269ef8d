/*
 * Pairs a device IMEI with a millisecond timestamp of its latest data update. Both values come
 * from the only constructor and can be replaced through setters, and the class is serializable.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class CompareLastLocationInfo implements Serializable {
    
    private String imei = "";// 当前设备imei
    private long updateTimeLong = System.currentTimeMillis();// 更新数据时间
    
    public CompareLastLocationInfo(String imei, long updateTimeLong) {
        super();
        this.imei = imei;
        this.updateTimeLong = updateTimeLong;
    }
    
    public String getImei() {
        return imei;
    }
    
    public void setImei(String imei) {
        this.imei = imei;
    }
    
    public long getUpdateTimeLong() {
        return updateTimeLong;
    }
    
    public void setUpdateTimeLong(long updateTimeLong) {
        this.updateTimeLong = updateTimeLong;
    }
    
}
