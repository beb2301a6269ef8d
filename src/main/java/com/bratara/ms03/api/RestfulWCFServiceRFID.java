/*
 * Client for the RFID service that lists cards by a serialized ManageCondition, adds a card linked
 * to a driver as a form POST, and removes cards with a POST whose path is the signed-in account.
 * Every request sets the token flag, and exceptions raised inside the try blocks are printed.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceRFID extends RestfulWCFService {
    public RestfulWCFServiceRFID() {
        super(EnumServiceType.RFID);
    }

    public void getRFIDList(ManageCondition condition, HTTPRemote.CallbackListener callbackListener) {
        String json = JsonTools.toJSON(condition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "LIST", json, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNewRFID(String rfid, String driverId,int offline, String securityAcount,  HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("rfid", rfid);
        map.put("driverId", driverId);
        // The int offline value is sent as text under the key "number".
        map.put("number", "" + offline);
        // The account here comes from the argument, while removeRFID reads it from
        // getUserSecurityAccount.
        map.put("securityAccount", securityAcount);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "", map, true, callbackListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeRFID(String ids, String driverIds, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ids", ids);
        map.put("driverIds", driverIds);
        try{
            // The path is the account alone, and both id strings are sent unchanged as form
            // fields.
            doHttpByMothed(EnumHttpControlType.Post, getUserSecurityAccount(), map, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
