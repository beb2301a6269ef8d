/*
 * Serializable entry in an operation log: who acted (account, IP, browser), what was done (a type
 * code and text) and when it was received. toString identifies the entry by that receive time.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class LogInfo implements Serializable {
    private String browser;

    private String ip;

    private String operatingExp;

    private int operatingType;

    private Date receivedTime;

    /**
     * Defaults to an empty string, so getUserAccount returns a non-null value unless a caller sets
     * null.
     */
    private String userAccount="";

    @Override
    public String toString() {
        // Epoch milliseconds as text, e.g. a time of 1000 ms gives "1000"; receivedTime must be
        // set, or the call throws.
        return  ""+receivedTime.getTime();
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public int getOperatingType() {
        return operatingType;
    }

    public String getBrowser() {
        return browser;
    }

    public String getIp() {
        return ip;
    }

    public String getOperatingExp() {
        return operatingExp;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOperatingExp(String operatingExp) {
        this.operatingExp = operatingExp;
    }

    public void setOperatingType(int operatingType) {
        this.operatingType = operatingType;
    }

    public void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
