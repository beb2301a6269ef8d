/*
 * Serializable bean for one alarm contact of a user. It holds the contact and contact type ids,
 * the account to reach, a language, the owning user account, whether a message goes out on an
 * alarm, and an event id. Apart from toString it has only getters and setters.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

public class UserAlarmSettingInfo implements Serializable {

    private int contactId;
    private int contactTypeId;
    private String contactAccount;
    private String language;
    private String userAccount;
    /**
     * Stays false until setSendMsgWhenAlarm is called.
     */
    private boolean sendMsgWhenAlarm;
    private String sendEventId;

    /**
     * Prints only the contact id, so any display that uses toString shows just the number:
     * contactId 42 gives "42", and the account and language are left out.
     */
    @Override
    public String toString(){
        return String.valueOf(contactId);
    }

    public int getContactId() {
        return contactId;
    }

    public int getContactTypeId() {
        return contactTypeId;
    }

    public String getContactAccount() {
        return contactAccount;
    }

    public String getLanguage() {
        return language;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setContactAccount(String contactAccount) {
        this.contactAccount = contactAccount;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactTypeId(int contactTypeId) {
        this.contactTypeId = contactTypeId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSendMsgWhenAlarm(boolean sendMsgWhenAlarm) {
        this.sendMsgWhenAlarm = sendMsgWhenAlarm;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isSendMsgWhenAlarm() {
        return sendMsgWhenAlarm;
    }

    public void setSendEventId(String sendEventId) {
        this.sendEventId = sendEventId;
    }

    public String getSendEventId() {
        return sendEventId;
    }
}
