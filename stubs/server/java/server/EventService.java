// Part of the stand-in for the tracking platform's server (see PlatformServer): the Event service,
// /Event/... (alarm records of the trackers), and the event types they refer to.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class EventService {

    static void register(PlatformServer server) {
        server.on("POST", "Event/AlarmHistory", EventService::alarmHistory);
        server.on("POST", "Event/Type/*", EventService::types);
    }

    /** AlarmInfoSimple of each alarm record in ids. */
    static JsonObject alarmHistory(Request r) {
        JsonArray alarms = new JsonArray();
        for (String id : r.listParam("ids")) {
            JsonObject alarm = r.find("alarms", "alarmId", id);
            if (alarm == null)
                continue;
            JsonObject tracker = r.find("trackers", "sssid", alarm.get("sssid").getAsString());
            JsonObject simple = new JsonObject();
            simple.add("alarmId", alarm.get("eventId"));
            simple.add("code", alarm.get("eventId"));
            simple.add("imei", alarm.get("sssid"));
            simple.add("deviceName", tracker.get("trackerName"));
            for (String key : new String[]{"gpsTime", "gpsValid", "latitude", "longitude", "speed"})
                simple.add(key, alarm.get(key));
            alarms.add(simple);
        }
        return r.ok(alarms);
    }

    /**
     * The event types that the account's trackers in sssids report by authtype (SMS or GPRS), as their
     * models list them; all event types when no sssids are given.
     */
    static JsonObject types(Request r) {
        if (r.find("users", "userAccountSec", r.arg(0)) == null)
            return r.fail("0");
        Set<String> sssids = r.listParam("sssids");
        Set<String> ids = new HashSet<>();
        for (JsonElement row : r.owned("trackers", r.arg(0))) {
            JsonObject tracker = row.getAsJsonObject();
            JsonObject model = CommandService.model(r, tracker);
            if (sssids.contains(tracker.get("sssid").getAsString()) && model != null)
                for (JsonElement id : model.getAsJsonObject("events").getAsJsonArray(r.param("authtype")))
                    ids.add(id.getAsString());
        }
        JsonArray types = new JsonArray();
        for (JsonElement type : r.table("eventTypes"))
            if (sssids.isEmpty() || ids.contains(type.getAsJsonObject().get("eventId").getAsString()))
                types.add(type);
        return r.ok(types);
    }

    /** The tracker's newest alarm of an emergency event type, as a LocationInfo; null when none. */
    static JsonObject lastAlarmLocation(Request r, String sssid) {
        JsonObject last = null;
        for (JsonElement row : r.table("alarms")) {
            JsonObject alarm = row.getAsJsonObject();
            JsonObject type = r.find("eventTypes", "eventId", alarm.get("eventId").getAsString());
            if (alarm.get("sssid").getAsString().equals(sssid) && type != null && type.get("isEmergency").getAsBoolean()
                    && (last == null || alarm.get("gpsTime").getAsLong() > last.get("gpsTime").getAsLong()))
                last = alarm;
        }
        if (last == null)
            return null;
        JsonObject location = new JsonObject();
        for (String key : new String[]{"gpsTime", "latitude", "longitude", "speed", "eventId",
                "gsmLatitude", "gsmLongitude", "gsmAccuracy", "gsmStationId"})
            if (last.has(key))
                location.add(key, last.get(key));
        location.add("receivedTime", last.get("gpsTime"));
        location.add("gpsAvailable", last.get("gpsValid"));
        return location;
    }

    static String eventName(Request r, String eventId) {
        JsonObject type = r.find("eventTypes", "eventId", eventId);
        return type == null ? eventId : type.get("eventName").getAsString();
    }
}
