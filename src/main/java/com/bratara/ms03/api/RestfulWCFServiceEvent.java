/*
 * Client for the event service. It reads events and alarms, statistics, event types and alarm
 * history by posting either a serialized Condition or a form map. It marks an event by sending a
 * DELETE to its id. markEvent and readAllEventType send with the token flag cleared, and the other
 * calls set it. Exceptions raised inside the try blocks are printed and are not passed to the
 * listener.
 */
package com.bratara.ms03.api;

import android.content.Context;

import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceEvent extends RestfulWCFService {
    public RestfulWCFServiceEvent() {
        super(EnumServiceType.Event);
    }

    /**
     * 读取事件或告警
     */
    public void readEvent(Condition myCondition, HTTPRemote.CallbackListener listener) {
        String jsonStr = JsonTools.toJSON(myCondition);
        try {
            // With an empty path the Condition is posted to the base URL plus a trailing "/".
            doHttpByMothed(EnumHttpControlType.Post, "", jsonStr, true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getEventStatistics(Condition myCondition, HTTPRemote.CallbackListener listener) {
        String jsonStr = JsonTools.toJSON(myCondition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "Statistics", jsonStr, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取按事件类型查询的事件或告警
     */
    public void readEventByUserIdWithAlarmType(String securityUserAccount, String alarmType, HTTPRemote.CallbackListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("securityAccount", securityUserAccount);
        // alarmType is already a String, so String.valueOf leaves it unchanged except that null
        // becomes the text "null".
        map.put("alarmType", String.valueOf(alarmType));
        try {
            doHttpByMothed(EnumHttpControlType.Post, "UserAlarm", map, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param eventOrAlarmId: 要删除的目标id
     */
    public void markEvent(String eventOrAlarmId, HTTPRemote.CallbackListener listener) {
        try {
            // A DELETE to base + "/" + id; the string variant drops the empty body for DELETE, and
            // no token flag is sent.
            doHttpByMothed(EnumHttpControlType.Delete, eventOrAlarmId, "", false, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readAllEventType(String securityAccount, Context context, String sssids, boolean includeSystemEvent,
                                 boolean includePhoneEvent, String authType, boolean includeZigbeeEvent, HTTPRemote.CallbackListener listener) {
        // The path is "Type/" plus the account passed in, which here comes from the argument and
        // not from getUserSecurityAccount.
        String url = String.format("%s/%s", "Type", securityAccount);
        Map<String, String> map = new HashMap<String, String>();
        // Booleans are sent as "true" or "false".
        map.put("isb99", String.valueOf(includeSystemEvent));
        // Throws NullPointerException if sssids is null; an empty string leaves
        // out the "sssids" key.
        if (!sssids.equals(""))
            map.put("sssids", String.valueOf(sssids));

        map.put("withcallevent", String.valueOf(includePhoneEvent));
        // A null authType is sent as the text "null".
        map.put("authtype", String.valueOf(authType));
        map.put("include3435", String.valueOf(includeZigbeeEvent));
        // The language is taken from SystemTools for the given context and sent as gpslang.
        String lang = SystemTools.getAppLanguage(context);
        map.put("gpslang", lang);
        try {
            doHttpByMothed(EnumHttpControlType.Post, url, map, false, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readAlarmByUserIdWithAlarmTypePlus(String userAccount, String alarmTypeCodes, String showedids, HTTPRemote.CallbackListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // The values go into the map unchanged, and HashMap accepts null values.
        map.put("usid", userAccount);
        map.put("alarmType", alarmTypeCodes);
        map.put("showedIds", showedids);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "AllLastAlarm", map, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAlarmHistory(String ids, HTTPRemote.CallbackListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // The ids string is posted unchanged in one field.
        map.put("ids", ids);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "AlarmHistory", map, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
