/*
 * Stores one permission template assignment for a user account. It records which account the
 * assignment applies to and which accounts it covers, who set it and when, and whether it is
 * inherited and in use. It also holds the template's id, type, name, remarks, text and binary
 * payloads. It is a serializable bean with getters and setters only, plus a toString built from
 * the template id and account.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class AuthInfo implements Serializable {

    private String userAccount;
    private String securityUserAccounts;
    private Date setTime;
    private String setByUserAccount;
    private boolean autoInherit;
    private boolean inUse;
    private int templateId;
    private int templateType;
    private String templateName;
    private String templateRemarks;
    /**
     * templateStr is the only text field that starts as the empty string; the others, including
     * templateName and templateRemarks, start null.
     */
    private String templateStr = "";
    /**
     * Both byte arrays are stored and handed back by reference. A caller that changes an array
     * after setTemplateData, setTempldateBackup or a getter therefore changes this object's data
     * too.
     */
    private byte[] templateData;
    /**
     * templateDataType is an int code kept beside templateData; this class does not interpret
     * either of them.
     */
    private int templateDataType;
    private byte[] templdateBackup;

    public String getSecurityUserAccounts() {
        return securityUserAccounts;
    }

    public void setSecurityUserAccounts(String securityUserAccounts) {
        this.securityUserAccounts = securityUserAccounts;
    }

    @Override
    public String toString() {
        // The int is joined to the String with no separator: templateId 12 and userAccount "ab"
        // give "12ab", and a null account gives "12null".
        return templateId + userAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public byte[] getTemplateData() {
        return templateData;
    }

    public byte[] getTempldateBackup() {
        return templdateBackup;
    }

    public Date getSetTime() {
        return setTime;
    }

    public int getTemplateDataType() {
        return templateDataType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getSetByUserAccount() {
        return setByUserAccount;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateRemarks() {
        return templateRemarks;
    }

    public String getTemplateStr() {
        return templateStr;
    }

    public boolean isAutoInherit() {
        return autoInherit;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setAutoInherit(boolean autoInherit) {
        this.autoInherit = autoInherit;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setSetByUserAccount(String setByUserAccount) {
        this.setByUserAccount = setByUserAccount;
    }

    public void setSetTime(Date setTime) {
        this.setTime = setTime;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }

    public void setTemplateDataType(int templateDataType) {
        this.templateDataType = templateDataType;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateRemarks(String templateRemarks) {
        this.templateRemarks = templateRemarks;
    }

    public void setTemplateStr(String templateStr) {
        this.templateStr = templateStr;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setTempldateBackup(byte[] templdateBackup) {
        this.templdateBackup = templdateBackup;
    }
}
