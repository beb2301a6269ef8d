// Part of the stand-in for the tracking platform's server (see PlatformServer): the User service,
// /User/... (log-in with the account tree, event types, alarm notifications).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class UserService {

    static void register(PlatformServer server) {
        server.on("POST", "User/LoginWithSystemTemplate", UserService::login);
        server.on("GET", "User/EventType", r -> r.ok(r.table("eventTypes")));
        server.on("POST", "User/Notifications", UserService::notifications);
        server.on("POST", "User/check", UserService::check);
    }

    /** The whole account tree of the user; "0" for a wrong account or password, "-1" when expired. */
    static JsonObject login(Request r) {
        for (JsonElement row : r.table("users")) {
            JsonObject user = row.getAsJsonObject();
            if (!user.get("userAccount").getAsString().equalsIgnoreCase(String.valueOf(r.param("userAccount"))))
                continue;
            if (!user.get("password").getAsString().equals(r.param("password")))
                return r.fail("0");
            if (user.get("userExpiredTime").getAsLong() < System.currentTimeMillis())
                return r.fail("-1");
            return r.ok(userInfo(r, user));
        }
        return r.fail("0");
    }

    /** UserInfo: the user's fields, its templates in hex, its own trackers and its childs. */
    static JsonObject userInfo(Request r, JsonObject user) {
        JsonObject info = Request.without(user, "password", "fatherAccount", "hiddenTemplates");
        String account = user.get("userAccountSec").getAsString();
        Set<String> hidden = new HashSet<>();
        if (user.has("hiddenTemplates"))
            for (JsonElement id : user.getAsJsonArray("hiddenTemplates"))
                hidden.add(id.getAsString());
        // Each template: int id, byte type, short length, byte value (0 shown, 1 hidden), big-endian.
        JsonArray templates = new JsonArray();
        for (JsonElement id : r.table("templateIds"))
            templates.add(String.format("%08X%02X%04X%02X", id.getAsInt(), 0, 1, hidden.contains(id.getAsString()) ? 1 : 0));
        info.add("hexTemplateId", templates);
        JsonArray trackers = new JsonArray();
        for (JsonElement tracker : r.table("trackers"))
            if (tracker.getAsJsonObject().get("fatherAccount").getAsString().equals(account))
                trackers.add(TrackerService.trackerInfo(tracker.getAsJsonObject()));
        info.add("trackers", trackers);
        JsonArray childs = new JsonArray();
        for (JsonElement child : r.table("users"))
            if (child.getAsJsonObject().has("fatherAccount")
                    && child.getAsJsonObject().get("fatherAccount").getAsString().equals(account))
                childs.add(userInfo(r, child.getAsJsonObject()));
        info.add("childs", childs);
        return info;
    }

    /** NotificationRecords of the user not yet checked, less those in showedIds; text is the alarm id. */
    static JsonObject notifications(Request r) {
        Set<String> showed = r.listParam("showedIds");
        JsonArray records = new JsonArray();
        for (JsonElement row : r.table("notifications")) {
            JsonObject notification = row.getAsJsonObject();
            String id = notification.get("notificationRecordId").getAsString();
            if (!notification.get("usid").getAsString().equals(r.param("usid"))
                    || notification.get("checked").getAsBoolean() || showed.contains(id))
                continue;
            JsonObject alarm = r.find("alarms", "alarmId", notification.get("alarmId").getAsString());
            JsonObject record = new JsonObject();
            record.addProperty("notificationRecordId", notification.get("notificationRecordId").getAsInt());
            record.addProperty("notificationType", r.intParam("typeIndex", 0));
            record.addProperty("title", EventService.eventName(r, alarm.get("eventId").getAsString()));
            record.addProperty("text", notification.get("alarmId").getAsString());
            record.add("sentTime", alarm.get("gpsTime"));
            record.addProperty("success", true);
            records.add(record);
        }
        return r.ok(records);
    }

    /** Marks the notifications ids as checked; the value is how many it marked. */
    static JsonObject check(Request r) {
        int count = 0;
        for (String id : r.listParam("ids")) {
            JsonObject notification = r.find("notifications", "notificationRecordId", id);
            if (notification != null) {
                notification.addProperty("checked", true);
                count++;
            }
        }
        return r.ok(String.valueOf(count));
    }
}
