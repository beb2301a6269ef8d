/*
 * Gives each service kind the name string returned by getValue. The names are not unique: Address
 * and Geo both give "Geo", and Route gives "User", the same as User. So looking up a constant by
 * its name cannot always find a single one.
 */
package com.bratara.ms03.entity.Enum;

public enum EnumServiceType {
    User("User"),
    Vehicle("Vehicle"),
    History("History"),
    Command("Command"),
    Event("Event"),
    UpdateAPK("Update"),
    Config("Config"),
    Map("Map"),
    Address("Geo"),
    Geo("Geo"),
    Log("Log"),
    Statistics("Statistics"),
    GSM("GSM"),
    Tracker("Tracker"),
    RFID("RFID"),
    Media("Media"),
    Route("User"),
    Search("Searching"),
    Driver("Driver"),
    Sensor("Sensor");

    private final String value;
    public String getValue(){return  value;}
    private EnumServiceType(String value)
    {
        this.value =value;
    }
}
