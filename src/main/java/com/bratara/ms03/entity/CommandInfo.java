/*
 * Carries a device command request: the target IMEI, the command code, its parameter text and the
 * client language, with plain accessors for each.
 */
package com.bratara.ms03.entity;

public class CommandInfo {
    private String imeiNO;
    private String commandCode;
    private String commandParameter;
    private String clientLanguage;

    /**
     * Sets every field to the empty string, so getters never return null unless a setter later
     * passes null.
     */
    public CommandInfo() {
        imeiNO = "";
        commandCode = "";
        commandParameter = "";
        clientLanguage = "";
    }

    /**
     * Stores all four values exactly as given, null included.
     */
    public CommandInfo(String imeiNO, String commandCode, String commandParameter,
                       String clientLanguage) {
        this.imeiNO = imeiNO;
        this.commandCode = commandCode;
        this.commandParameter = commandParameter;
        this.clientLanguage = clientLanguage;
    }

    /**
     * This form leaves clientLanguage null, unlike the no-argument form, so callers reading it
     * must allow for null.
     */
    public CommandInfo(String imeiNO, String commandCode, String commandParameter) {
        this.imeiNO = imeiNO;
        this.commandCode = commandCode;
        this.commandParameter = commandParameter;
    }

    public String getClientLanguage() {
        return clientLanguage;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getCommandParameter() {
        return commandParameter;
    }

    public String getImeiNO() {
        return imeiNO;
    }

    public void setClientLanguage(String clientLanguage) {
        this.clientLanguage = clientLanguage;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandParameter(String commandParameter) {
        this.commandParameter = commandParameter;
    }

    public void setImeiNO(String imeiNO) {
        this.imeiNO = imeiNO;
    }
}
