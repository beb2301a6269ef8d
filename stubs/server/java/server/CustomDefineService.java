// Part of the stand-in for the tracking platform's server (see PlatformServer): the trackers'
// custom definitions, /Tracker/Custom/... (event, status and sensor definitions).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class CustomDefineService {

    static void register(PlatformServer server) {
        define(server, "Events", "AddEvent", "EditEvent", "DeleteEvent", "eventDefines", "defineID");
        define(server, "Status", "AddStatus", "EDITStatus", "DeleteStatus", "statusDefines", "defineId");
        define(server, "Sensor", "AddSensor", "editSensor", "deleteSensor", "sensorDefines", "defineID");
    }

    private static void define(PlatformServer server, String list, String add, String edit, String delete,
                               String table, String id) {
        server.on("POST", "Tracker/Custom/" + list, r -> list(r, table));
        server.on("POST", "Tracker/Custom/" + add, r -> add(r, table, id));
        server.on("PUT", "Tracker/Custom/" + edit, r -> edit(r, table, id));
        server.on("DELETE", "Tracker/Custom/" + delete + "/*", r -> SensorManageService.delete(r, table, id));
    }

    /**
     * The definitions of the condition's imeiArray trackers whose name (expression) holds its key,
     * each with its tracker's name, grouped by tracker in imeiArray order.
     */
    static JsonObject list(Request r, String table) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray imeis = r.json.getAsJsonObject().getAsJsonArray("imeiArray");
        JsonArray rows = new JsonArray();
        for (JsonElement imei : imeis == null ? new JsonArray() : imeis) {
            JsonObject tracker = r.find("trackers", "sssid", imei.getAsString());
            for (JsonElement row : r.table(table)) {
                JsonObject define = row.getAsJsonObject().deepCopy();
                if (tracker != null && define.get("sssid").getAsString().equals(imei.getAsString())
                        && define.get("expression").getAsString().toLowerCase().contains(key)) {
                    define.add("trackerName", tracker.get("trackerName"));
                    rows.add(define);
                }
            }
        }
        return r.ok(rows);
    }

    /** One definition for each tracker of the body's comma list sssid; the value is the new ids. */
    static JsonObject add(Request r, String table, String id) {
        if (r.listParam("sssid").isEmpty())
            return r.fail("0");
        for (String sssid : r.listParam("sssid"))
            if (r.find("trackers", "sssid", sssid) == null)
                return r.fail("0");
        StringBuilder ids = new StringBuilder();
        for (String sssid : r.listParam("sssid")) {
            JsonObject define = Request.without(r.json.getAsJsonObject(), "trackerName");
            int next = nextId(r.table(table), id);
            define.addProperty(id, next);
            define.addProperty("sssid", sssid);
            r.table(table).add(define);
            ids.append(ids.length() == 0 ? "" : ",").append(next);
        }
        return r.ok(ids.toString());
    }

    /** Takes the body's fields into the definition of its id; its tracker stays. */
    static JsonObject edit(Request r, String table, String id) {
        JsonObject define = r.find(table, id, r.param(id));
        if (define == null)
            return r.fail("0");
        for (Map.Entry<String, JsonElement> field : r.json.getAsJsonObject().entrySet())
            if (!field.getKey().equals("sssid") && !field.getKey().equals("trackerName"))
                define.add(field.getKey(), field.getValue());
        return r.ok(r.param(id));
    }

    /** One more than the highest key of the rows (1 for none). */
    static int nextId(JsonArray rows, String key) {
        int max = 0;
        for (JsonElement row : rows)
            max = Math.max(max, row.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }
}
