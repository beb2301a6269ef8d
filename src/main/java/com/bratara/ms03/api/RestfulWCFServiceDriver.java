/*
 * Client for the driver service. It lists drivers by a ManageCondition, fetches one driver by id,
 * creates and updates drivers as multipart POSTs that carry a photo file, and removes drivers by
 * an id string. The signed-in user's secured account is read for listing, creating, updating and
 * removing. Exceptions raised inside the try blocks are printed and are not passed to the
 * listener.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.utils.JsonTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceDriver extends RestfulWCFService {
    public RestfulWCFServiceDriver() {
        super(EnumServiceType.Driver);
    }

    public void getDriverList(ManageCondition driverConditionInfo, HTTPRemote.CallbackListener callbackListener) {
        // This writes into the caller's condition object before serializing it, so the object
        // keeps the current account afterwards.
        driverConditionInfo.setSecurityAccount(getUserSecurityAccount());
        String jsonStr = JsonTools.toJSON(driverConditionInfo);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "LIST", jsonStr, true, callbackListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDriver(String id, HTTPRemote.CallbackListener listener) {
        try {
            // The id is appended as given, e.g. "42" gives "Single/42".
            doHttpByMothed(EnumHttpControlType.Get, "Single/"+id, "", true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addDriver(DriverInfo driverInfo, File img, HTTPRemote.CallbackListener callbackListener) {
        // These form fields travel with the image through doHttpSendFile. Age and sex become text
        // by concatenation with "", e.g. 30 becomes "30".
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", driverInfo.getDriverName());
        map.put("age", "" + driverInfo.getDriverAge());
        map.put("mobilePhone", driverInfo.getDriverCellphone());
        map.put("drivingLicenseNum", driverInfo.getDrivingLicense());
        map.put("IDnumber", driverInfo.getDriverIdentity());
        map.put("sex", "" + driverInfo.getDriverSex());
        map.put("phone", driverInfo.getDriverPhone());
        map.put("userAccount", getUserSecurityAccount());
        try {
            doHttpSendFile(EnumHttpControlType.Post, "new", map, img, callbackListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editDriver(DriverInfo driverInfo, File img, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        // Same fields as addDriver plus driverid, posted to "update" instead of "new".
        map.put("driverid", "" + driverInfo.getDriverId());
        map.put("name", driverInfo.getDriverName());
        map.put("age", "" + driverInfo.getDriverAge());
        map.put("mobilePhone", driverInfo.getDriverCellphone());
        map.put("drivingLicenseNum", driverInfo.getDrivingLicense());
        map.put("IDnumber", driverInfo.getDriverIdentity());
        map.put("sex", "" + driverInfo.getDriverSex());
        map.put("phone", driverInfo.getDriverPhone());
        map.put("userAccount", getUserSecurityAccount());
        try {
            doHttpSendFile(EnumHttpControlType.Post, "update", map, img, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDrivers(String driverIdArrayStr, HTTPRemote.CallbackListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("driverIds", driverIdArrayStr);
        try {
            // The path is the account alone, so the URL is the base plus "/" plus the account, and
            // the ids string is sent unchanged in the driverIds field.
            doHttpByMothed(EnumHttpControlType.Post, getUserSecurityAccount(), map, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
