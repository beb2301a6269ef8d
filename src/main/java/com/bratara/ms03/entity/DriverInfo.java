/*
 * Holds a driver's profile: numeric id, name, contact numbers, e-mail, identity and licence
 * numbers, birthday text, age and sex codes, with plain getters and setters and no validation.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class DriverInfo implements Serializable {

    /**
     * Age is stored separately from the birthday string and is never derived from it, so the two
     * can disagree if only one is set.
     */
    private int driverAge;//	年龄
    private String birthday;//	出生年月
    private String driverCellphone;//	移动电话
    private String driverEmail;//	电子邮箱
    private int driverId;//	司机id
    private String driverIdentity;//	身份证号
    private String driverPhone;//	固定电话
    private String driverName;//	司机名字
    /**
     * Sex is an int code; this class gives no meaning to its values.
     */
    private int driverSex;//	性别
    private String drivingLicense;//	驾驶证号

    /**
     * Prints only the numeric id, e.g. driverId 42 gives "42"; an unset id prints "0" because the
     * int field defaults to zero.
     */
    public String toString() {
        return String.valueOf(driverId);
    }

    public int getDriverAge() {
        return driverAge;
    }

    public int getDriverId() {
        return driverId;
    }

    public int getDriverSex() {
        return driverSex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDriverCellphone() {
        return driverCellphone;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public String getDriverIdentity() {
        return driverIdentity;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDriverAge(int driverAge) {
        this.driverAge = driverAge;
    }

    public void setDriverCellphone(String driverCellphone) {
        this.driverCellphone = driverCellphone;
    }

    public void setDriverEmail(String driverEmail) {
        this.driverEmail = driverEmail;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverIdentity(String driverIdentity) {
        this.driverIdentity = driverIdentity;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setDriverSex(int driverSex) {
        this.driverSex = driverSex;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }
}
