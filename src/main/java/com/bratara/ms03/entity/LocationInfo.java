/*
 * Carries one tracker position report: GPS and cell-based coordinates, times, analog readings ad1
 * to ad8, signal and alarm data, plus user-defined fields and extra sensor readings. Most setters
 * also record the new value in fieldValueMap under a string key, so that map holds the fields
 * written through setters. Fields are public, so direct writes leave the map unchanged, as do
 * setHdop, setSatellites and setTrackerExtendSensorList. getExtendData flattens the two lists into
 * one string map.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.utils.DateTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationInfo implements Serializable {
    /**
     * Assigning these public fields directly skips fieldValueMap; only setAd1 to setAd8 put "ad1"
     * to "ad8" entries in it.
     */
    public double ad1 ;
    public double ad2  ;
    public double ad3  ;
    public double ad4  ;
    public double ad5  ;
    public double ad6  ;
    public double ad7  ;
    public double ad8  ;

    public String address  ;
    public int altitude  ;
    public String baseCountry  ;
    public int direction  ;
    public int eventId  ;                                  //报警ID
    public int extendAlarmId  ;
    public String extendAlarmInfo  ;
    public boolean gpsAvailable  ;                         //gps是否有效
    public Date gpsTime ;
    public int gsmAccuracy ;                               //基站精度
    public int gsmSignal  ;                                //GSM基站信号强度
    public String gsmStationId  ;
    public double hdop  ;
    public int journey  ;
    public Date lastAlarmTime  ;                             //最后一次报警时间
    /**
     * Stored as float, unlike the double GSM coordinates, so the map entries for latitude and
     * longitude hold Float values.
     */
    public float latitude  ;
    public float longitude  ;
    public Date receivedTime ;
    public int runtime  ;
    public int satelliteNumber  ;
    public int satellites  ;
    public double speed  ;
    public String trackerID ;
    public String trackerState ;

    public int type ;
    /**
     * Both lists start empty, so getExtendData can iterate a freshly built object; a setter given
     * null would make that loop throw.
     */
    public List<UserDefineInfo> userDefineList = new ArrayList<>();
    public List<ExtendSensorDataInfo> trackerExtendSensorList = new ArrayList<>();
    public double gsmLatitude = 0;
    public double gsmLongitude = 0;

    public Date getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
        // The map keeps the same Date object, so a later change to that Date shows up in both
        // places.
        this.fieldValueMap.put("gpsTime",gpsTime);
    }

    public Date getLastAlarmTime() {
        return lastAlarmTime;
    }

    public void setLastAlarmTime(Date lastAlarmTime) {
        this.lastAlarmTime = lastAlarmTime;
        this.fieldValueMap.put("lastAlarmTime",lastAlarmTime);
    }

    public Date getReceivedTime() {
        return receivedTime;
    }

    public String getReceivedTimeString() {
        // Both time-string getters use DateTools style 2, so receivedTime and gpsTime are
        // formatted the same way.
        return DateTools.date2String(receivedTime,2);
    }

    public String getGpsTimeString() {
        return DateTools.date2String(gpsTime,2);
    }

    public void setReceivedTime(Date receivedTime) {
        this.receivedTime = receivedTime;
        this.fieldValueMap.put("receivedTime",receivedTime);
    }

    public double getAd1() {
        return ad1;
    }

    public void setAd1(double ad1) {
        this.ad1 = ad1;
        this.fieldValueMap.put("ad1",ad1);
    }

    public double getAd2() {
        return ad2;
    }

    public void setAd2(double ad2) {
        this.ad2 = ad2;
        this.fieldValueMap.put("ad2",ad2);
    }

    public double getAd3() {
        return ad3;
    }

    public void setAd3(double ad3) {
        this.ad3 = ad3;
        this.fieldValueMap.put("ad3",ad3);
    }

    public double getAd4() {
        return ad4;
    }

    public void setAd4(double ad4) {
        this.ad4 = ad4;
        this.fieldValueMap.put("ad4",ad4);
    }

    public double getAd5() {
        return ad5;
    }

    public void setAd5(double ad5) {
        this.ad5 = ad5;
        this.fieldValueMap.put("ad5",ad5);
    }

    public double getAd6() {
        return ad6;
    }

    public void setAd6(double ad6) {
        this.ad6 = ad6;
        this.fieldValueMap.put("ad6",ad6);
    }

    public double getAd7() {
        return ad7;
    }

    public void setAd7(double ad7) {
        this.ad7 = ad7;
        this.fieldValueMap.put("ad7",ad7);
    }

    public double getAd8() {
        return ad8;
    }

    public void setAd8(double ad8) {
        this.ad8 = ad8;
        this.fieldValueMap.put("ad8",ad8);
    }


    public double getGsmlatitude() {
        return gsmLatitude;
    }

    /**
     * Writes the same field as setGsmLatitude but under the key "gsmlatitude"; calling both leaves
     * two map entries, each holding the value its own setter last stored.
     */
    public void setGsmlatitude(double gsmlatitude) {
        this.gsmLatitude = gsmlatitude;
        this.fieldValueMap.put("gsmlatitude",gsmlatitude);
    }

    public double getGsmlongitude() {
        return gsmLongitude;
    }

    /**
     * Likewise keyed "gsmlongitude", separate from the "gsmLongitude" key used by setGsmLongitude.
     */
    public void setGsmlongitude(double gsmlongitude) {
        this.gsmLongitude = gsmlongitude;
        this.fieldValueMap.put("gsmlongitude",gsmlongitude);
    }

    public double getHdop() {
        return hdop;
    }

    /**
     * Not mirrored into fieldValueMap, so the map never has an hdop entry.
     */
    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        this.fieldValueMap.put("speed",speed);
    }

    public void setAddress(String address) {
        this.address = address;
        this.fieldValueMap.put("address",address);
    }

    public String getAddress() {
        return address;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
        this.fieldValueMap.put("altitude",altitude);
    }

    public int getAltitude() {
        return altitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
        this.fieldValueMap.put("latitude",latitude);
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
        this.fieldValueMap.put("longitude",longitude);
    }

    public int getExtendAlarmId() {
        return extendAlarmId;
    }

    public void setExtendAlarmId(int extendAlarmId) {
        this.extendAlarmId = extendAlarmId;
        this.fieldValueMap.put("extendAlarmId",extendAlarmId);
    }

    public int getGsmaccuracy() {
        return gsmAccuracy;
    }

    /**
     * Keyed "gsmaccuracy", while setGsmAccuracy writes the same field under "gsmAccuracy".
     */
    public void setGsmaccuracy(int gsmaccuracy) {
        this.gsmAccuracy = gsmaccuracy;
        this.fieldValueMap.put("gsmaccuracy",gsmaccuracy);
    }

    public int getJourney() {
        return journey;
    }

    public void setJourney(int journey) {
        this.journey = journey;
        this.fieldValueMap.put("journey",journey);
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
        this.fieldValueMap.put("runtime",runtime);
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
        this.fieldValueMap.put("satelliteNumber",satelliteNumber);
    }

    public int getSatellites() {
        return satellites;
    }

    /**
     * Unlike setSatelliteNumber, this leaves the map untouched.
     */
    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public String getBaseCountry() {
        return baseCountry;
    }

    public void setBaseCountry(String baseCountry) {
        this.baseCountry = baseCountry;
        this.fieldValueMap.put("baseCountry",baseCountry);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        this.fieldValueMap.put("type", type);
    }

    public List<UserDefineInfo> getUserDefineList() {
        return userDefineList;
    }

    public void setUserDefineList(List<UserDefineInfo> userDefineList) {
        this.userDefineList = userDefineList;
        // The map holds this same list object, so items added to it later are visible through both
        // the field and the map entry.
        this.fieldValueMap.put("userDefineList",userDefineList);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        this.fieldValueMap.put("direction",direction);
    }

    public void setExtendAlarmInfo(String extendAlarmInfo) {
        this.extendAlarmInfo = extendAlarmInfo;
        this.fieldValueMap.put("extendAlarmInfo",extendAlarmInfo);
    }

    public String getExtendAlarmInfo() {
        return extendAlarmInfo;
    }



    /**
     * Record of setter writes: one entry per key, the last write wins, primitives are boxed, and
     * HashMap keeps no key order. Although declared here, it is initialised with the other field
     * initializers before any setter can run.
     */
    private Map<String, Object> fieldValueMap= new HashMap<>();
    /**
     * Keyed "gsmstationid", while setGsmStationId writes the same field under "gsmStationId".
     */
    public void setGsmstationid(String gsmstationid) {
        this.gsmStationId = gsmstationid;
        this.fieldValueMap.put("gsmstationid",gsmstationid);
    }

    public int getGsmSignal() {
        return gsmSignal;
    }

    public void setGsmSignal(int gsmSignal) {
        this.gsmSignal = gsmSignal;
        this.fieldValueMap.put("gsmSignal",gsmSignal);
    }

    public double getGsmLatitude() {
        return gsmLatitude;
    }

    public void setGsmLatitude(double gsmLatitude) {
        this.gsmLatitude = gsmLatitude;
        this.fieldValueMap.put("gsmLatitude",gsmLatitude);
    }

    public double getGsmLongitude() {
        return gsmLongitude;
    }

    public void setGsmLongitude(double gsmLongitude) {
        this.gsmLongitude = gsmLongitude;
        this.fieldValueMap.put("gsmLongitude",gsmLongitude);
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
        this.fieldValueMap.put("eventId",eventId);
    }

    public int getGsmAccuracy() {
        return gsmAccuracy;
    }

    public void setGsmAccuracy(int gsmAccuracy) {
        this.gsmAccuracy = gsmAccuracy;
        this.fieldValueMap.put("gsmAccuracy",gsmAccuracy);
    }

    public String getGsmStationId() {
        return gsmStationId;
    }

    public void setGsmStationId(String gsmStationId) {
        this.gsmStationId = gsmStationId;
        this.fieldValueMap.put("gsmStationId",gsmStationId);
    }

    public String getTrackerID() {
        return trackerID;
    }

    public void setTrackerID(String trackerID) {
        this.trackerID = trackerID;
        this.fieldValueMap.put("trackerID",trackerID);
    }

    public String getTrackerState() {
        return trackerState;
    }

    public void setTrackerState(String trackerState) {
        this.trackerState = trackerState;
        this.fieldValueMap.put("trackerState",trackerState);
    }

    public void setGpsAvailable(boolean gpsAvailable) {
        this.gpsAvailable = gpsAvailable;
        this.fieldValueMap.put("gpsAvailable",gpsAvailable);
    }



    public boolean isGpsAvailable() {
        return gpsAvailable;
    }

    public LatLngInfo getLatLngInfo() {
        // Builds a new LatLngInfo from the GPS float coordinates on each call; the GSM coordinates
        // are not used.
        LatLngInfo latLngInfo=new LatLngInfo(latitude,longitude);
        return latLngInfo;
    }

    public List<ExtendSensorDataInfo> getTrackerExtendSensorList() {
        return trackerExtendSensorList;
    }

    public void setTrackerExtendSensorList(List<ExtendSensorDataInfo> trackerExtendSensorList) {
        // Replaces the sensor list without adding a map entry, unlike setUserDefineList.
        this.trackerExtendSensorList = trackerExtendSensorList;
    }

    public Map<String, String> getExtendData() {
        Map<String, String> mapExtend =new HashMap<>();
        // User-defined fields go in first, then sensor readings; a sensor whose expression equals
        // a field name overwrites that value, and among duplicate names the later list item wins.
        for (UserDefineInfo userDefineInfo : userDefineList) {
            mapExtend.put(userDefineInfo.getFieldName(),userDefineInfo.getValue());
        }
        for (ExtendSensorDataInfo extendSensorDataInfo : trackerExtendSensorList) {
            // Concatenating with "" turns whatever getData returns into its string form.
            mapExtend.put(extendSensorDataInfo.getExpression(),""+extendSensorDataInfo.getData());
        }
        return mapExtend;
    }

    /**
     * Returns the live map, not a copy, so puts and removes by callers change this object's
     * record.
     */
    public Map<String, Object> getFieldValueMap() {
        return fieldValueMap;
    }
}
