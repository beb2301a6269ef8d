/*
 * Serializable bean of per-account usage statistics. It holds online counts over several time
 * windows, the login count with last login time and IP, and tracker and sub-account totals with
 * their active and expired shares. Every field is a plain value set and read through accessors.
 * Nothing here computes or cross-checks the values, so they are only as consistent as the code
 * that fills them.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class UserStatisticsInfo implements Serializable {

    /**
     * Named for windows of five, thirty and sixty minutes, one day and fifteen days. The setters
     * accept any int, negatives included, and keep no ordering between the counters.
     */
    private int onlineIn5m;
    private int onlineIn30m;
    private int onlineIn60m;
    private int onlineIn1Day;
    private int onlineIn15Day;
    private int loginTimes;
    /**
     * Stored and returned by reference, so a caller who later changes the Date changes this value
     * too.
     */
    private Date lastLoginTime;
    private String lastloginip;
    /**
     * The active counts are not checked against the totals below, so activeTrackerCount can exceed
     * trackerCount if a caller sets it that way.
     */
    private int activeTrackerCount;
    private int activeChildsCount;
    private int activeChildsTrackerCount;

    /**
     * Sub-account figures are set directly by callers; none is derived here from UserInfo's child
     * list or trackers.
     */
    private int childsCount;
    private int childsTrackerCount;
    private int expiredChildsCount;
    private int trackerCount;//total tracker count
    private String userAccount;
    private String userName;

    public int getActiveChildsCount() {
        return activeChildsCount;
    }

    public int getActiveChildsTrackerCount() {
        return activeChildsTrackerCount;
    }

    public int getActiveTrackerCount() {
        return activeTrackerCount;
    }

    public int getChildsCount() {
        return childsCount;
    }

    public int getChildsTrackerCount() {
        return childsTrackerCount;
    }

    public int getExpiredChildsCount() {
        return expiredChildsCount;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public int getOnlineIn15Day() {
        return onlineIn15Day;
    }

    public int getOnlineIn1Day() {
        return onlineIn1Day;
    }

    public int getOnlineIn30m() {
        return onlineIn30m;
    }

    public int getOnlineIn5m() {
        return onlineIn5m;
    }

    public int getOnlineIn60m() {
        return onlineIn60m;
    }

    public int getTrackerCount() {
        return trackerCount;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLastloginip() {
        return lastloginip;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setActiveChildsCount(int activeChildsCount) {
        this.activeChildsCount = activeChildsCount;
    }

    public void setActiveChildsTrackerCount(int activeChildsTrackerCount) {
        this.activeChildsTrackerCount = activeChildsTrackerCount;
    }

    public void setActiveTrackerCount(int activeTrackerCount) {
        this.activeTrackerCount = activeTrackerCount;
    }

    public void setChildsCount(int childsCount) {
        this.childsCount = childsCount;
    }

    public void setChildsTrackerCount(int childsTrackerCount) {
        this.childsTrackerCount = childsTrackerCount;
    }

    public void setExpiredChildsCount(int expiredChildsCount) {
        this.expiredChildsCount = expiredChildsCount;
    }

    public void setLastloginip(String lastloginip) {
        this.lastloginip = lastloginip;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginTimes(int loginTimes) {
        this.loginTimes = loginTimes;
    }

    public void setOnlineIn15Day(int onlineIn15Day) {
        this.onlineIn15Day = onlineIn15Day;
    }

    public void setOnlineIn1Day(int onlineIn1Day) {
        this.onlineIn1Day = onlineIn1Day;
    }

    public void setOnlineIn30m(int onlineIn30m) {
        this.onlineIn30m = onlineIn30m;
    }

    public void setOnlineIn5m(int onlineIn5m) {
        this.onlineIn5m = onlineIn5m;
    }

    public void setOnlineIn60m(int onlineIn60m) {
        this.onlineIn60m = onlineIn60m;
    }

    public void setTrackerCount(int trackerCount) {
        this.trackerCount = trackerCount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
