/*
 * Client for the geofence service. It lists fences and fence-to-tracker relations by a serialized
 * ManageCondition and fetches one fence by numeric id. It creates and edits fences as form maps,
 * deletes fences and relations, and creates relations whose flags are packed into a hex property
 * string. Every request sets the token flag. Exceptions raised inside the try blocks are printed
 * and are not passed to the listener.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.utils.EEP2Helper;
import com.bratara.ms03.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceGeo extends RestfulWCFService {
    public RestfulWCFServiceGeo() {
        super(EnumServiceType.Geo);
    }

    public void getGeofenceList(ManageCondition condition, HTTPRemote.CallbackListener callbackListener) {
        String jsonStr = JsonTools.toJSON(condition);
        try {
            // The condition is serialized as given; unlike the driver list, no account is stamped
            // into it here.
            doHttpByMothed(EnumHttpControlType.Post, "List", jsonStr, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGeofenceRelationshipList(ManageCondition condition, HTTPRemote.CallbackListener callbackListener) {
        String jsonStr = JsonTools.toJSON(condition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "Relation/List", jsonStr, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getGeofenceInfo(int geofenceId, HTTPRemote.CallbackListener callbackListener) {
        String uriString = "Single";
        // For example, id 7 gives the path "Single/7".
        String extraString = String.format("%s/%s", uriString, String.valueOf(geofenceId));
        try {
            doHttpByMothed(EnumHttpControlType.Get, extraString, "", true, callbackListener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGeofenceInfo(String area_ids, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vertexIds", area_ids);
        try{
            // The delete is a POST whose path is just the account, carrying the ids in vertexIds.
            doHttpByMothed(EnumHttpControlType.Post, getUserSecurityAccount(), map, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGeofenceShip(String imeis, HTTPRemote.CallbackListener callbackListener) {
        String uri = "Relation";
        // The path is "Relation/<account>/<imeis>" with the imeis text inserted unchanged, and the
        // DELETE has no body.
        String extraString = String.format("%s/%s/%s", uri, getUserSecurityAccount(), imeis);
        try{
            doHttpByMothed(EnumHttpControlType.Delete, extraString, "", true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editGeofence(String vertexId, String geofenceType, String geofenceName, String geofenceData, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vertex_id", vertexId);
        map.put("vertextype", geofenceType);
        map.put("vertexName", geofenceName);
        map.put("vertexData", geofenceData);
        try {
            // A PUT to base + "/" that carries no account, unlike addNewGeofence, which sends
            // securityUserAccount.
            doHttpByMothed(EnumHttpControlType.Put, "", map, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNewGeofence(String geofenceName, String geofenceType, String geofenceData, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vertextype", geofenceType);
        map.put("vertexName", geofenceName);
        map.put("vertexData", geofenceData);
        map.put("securityUserAccount", getUserSecurityAccount());
        try {
            doHttpByMothed(EnumHttpControlType.Post, "", map, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNewGeofenceRelationShip(String imeis, String area_ids, boolean isEnd,boolean isOut, HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> map = new HashMap<String, String>();
        // Each flag adds its own bit: isEnd adds 8 and isOut adds 32, so both set gives 40 and
        // neither gives 0.
        int statusHint = 0;
        if (isEnd)
            statusHint += 8;
        if(isOut)
            statusHint += 32;

        // The total is turned into lower-case hex text, e.g. 40 gives "28" and 8 gives "8", and
        // then passed to EEP2Helper.padLeft with "0" and 8.
        String statusHintString = EEP2Helper.padLeft("0", Integer.toHexString(statusHint), 8);
        map.put("vertexIds", area_ids);
        map.put("propertyData", statusHintString);
        // propertyValue is always sent empty, and the tracker list goes under the key "trakerIds"
        // exactly as spelled.
        map.put("propertyValue", "");
        map.put("trakerIds", imeis);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "Relation", map, true, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
