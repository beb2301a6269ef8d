// Part of the stand-in for the tracking platform's server (see PlatformServer): the Tracker service,
// /Tracker/... (last locations and online states of an account's trackers).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TrackerService {

    static void register(PlatformServer server) {
        server.on("POST", "Tracker/MultiLastLocation/*/*", TrackerService::multiLastLocation);
        server.on("GET", "Tracker/OnlineState/User/*", TrackerService::onlineState);
    }

    /** TrackerInfo: a tracker row without its store-only keys (online, lastLocation, deviceType). */
    static JsonObject trackerInfo(JsonObject tracker) {
        return Request.without(tracker, "online", "lastLocation", "deviceType");
    }

    /**
     * TrackerLastLocationInfo of each asked tracker of the account whose last location was received
     * after the updateTimeLong given (0: all); a tracker with no location yet is left out.
     */
    static JsonObject multiLastLocation(Request r) {
        JsonArray trackers = r.owned("trackers", r.arg(0));
        JsonArray answer = new JsonArray();
        for (JsonElement asked : r.json.getAsJsonArray()) {
            String sssid = asked.getAsJsonObject().get("imei").getAsString();
            for (JsonElement row : trackers) {
                JsonObject tracker = row.getAsJsonObject();
                if (tracker.get("sssid").getAsString().equals(sssid) && tracker.has("lastLocation")
                        && tracker.getAsJsonObject("lastLocation").get("receivedTime").getAsLong()
                        > asked.getAsJsonObject().get("updateTimeLong").getAsLong())
                    answer.add(lastLocationInfo(r, tracker));
            }
        }
        return r.ok(answer);
    }

    static JsonObject lastLocationInfo(Request r, JsonObject tracker) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"sssid", "snImeiId", "trackerName", "trackerIconName", "deviceType"})
            info.add(key, tracker.get(key));
        JsonObject location = tracker.getAsJsonObject("lastLocation").deepCopy();
        location.add("online", tracker.get("online"));
        if (!location.has("extend"))
            location.add("extend", new JsonObject());
        if (!location.getAsJsonObject("extend").has("sensorNameValue"))
            location.getAsJsonObject("extend").add("sensorNameValue", new JsonArray());
        info.add("lastLocation", location);
        info.add("lastAlarmLocation", EventService.lastAlarmLocation(r, tracker.get("sssid").getAsString()));
        return info;
    }

    /** {key: sssid, value: "100" online / "0" offline} of every tracker of the account. */
    static JsonObject onlineState(Request r) {
        JsonArray states = new JsonArray();
        for (JsonElement row : r.owned("trackers", r.arg(0))) {
            JsonObject state = new JsonObject();
            state.add("key", row.getAsJsonObject().get("sssid"));
            state.addProperty("value", row.getAsJsonObject().get("online").getAsString());
            state.add("text", row.getAsJsonObject().get("trackerName"));
            states.add(state);
        }
        return r.ok(states);
    }
}
