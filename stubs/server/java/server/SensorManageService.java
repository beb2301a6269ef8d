// Part of the stand-in for the tracking platform's server (see PlatformServer): the fuel and
// temperature sensors fitted to the trackers, /Sensor/Fuel/..., /Sensor/Temperature/..., /Sensor/Temp.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SensorManageService {

    static void register(PlatformServer server) {
        server.on("POST", "Sensor/Fuel/LIST", r -> list(r, "fuelSensors", "sssid"));
        server.on("POST", "Sensor/Fuel", SensorManageService::addFuel);
        server.on("PUT", "Sensor/Fuel", SensorManageService::editFuel);
        server.on("DELETE", "Sensor/Fuel/*", r -> delete(r, "fuelSensors", "sssid"));
        server.on("POST", "Sensor/Temperature/LIST", r -> list(r, "temperatureSensors", "sssId"));
        server.on("PUT", "Sensor/Temp", SensorManageService::editTemperature);
        server.on("DELETE", "Sensor/Temperature/*", r -> delete(r, "temperatureSensors", "id"));
    }

    /**
     * A page of the sensors of the condition's securityAccount's trackers, each with its tracker's
     * name, in tracker order; the key is looked for in the tracker's name and the sensor's.
     */
    static JsonObject list(Request r, String table, String sssidKey) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray rows = new JsonArray();
        for (JsonElement tracker : r.owned("trackers", r.param("securityAccount"))) {
            String name = tracker.getAsJsonObject().get("trackerName").getAsString();
            for (JsonElement row : r.table(table)) {
                JsonObject sensor = row.getAsJsonObject().deepCopy();
                String text = (name + " " + (sensor.has("expression") ? sensor.get("expression").getAsString() : "")).toLowerCase();
                if (sensor.get(sssidKey).equals(tracker.getAsJsonObject().get("sssid")) && text.contains(key)) {
                    sensor.addProperty("trackerName", name);
                    rows.add(sensor);
                }
            }
        }
        return r.page(rows);
    }

    /** A fuel sensor, without a reading yet, on each tracker of sssids (replacing its old one). */
    static JsonObject addFuel(Request r) {
        JsonArray sssids = r.json.getAsJsonObject().getAsJsonArray("sssids");
        if (sssids == null || sssids.size() == 0)
            return r.fail("0");
        for (JsonElement sssid : sssids)
            if (r.find("trackers", "sssid", sssid.getAsString()) == null)
                return r.fail("0");
        for (JsonElement sssid : sssids) {
            JsonObject old = r.find("fuelSensors", "sssid", sssid.getAsString());
            if (old != null)
                r.table("fuelSensors").remove(old);
            JsonObject sensor = new JsonObject();
            sensor.add("sssid", sssid);
            setFuel(r, sensor);
            sensor.addProperty("lastOil", "null");
            r.table("fuelSensors").add(sensor);
        }
        return r.ok(true);
    }

    static JsonObject editFuel(Request r) {
        JsonObject sensor = r.find("fuelSensors", "sssid", r.param("sssid"));
        if (sensor == null)
            return r.fail("0");
        setFuel(r, sensor);
        return r.ok(true);
    }

    private static void setFuel(Request r, JsonObject sensor) {
        for (String key : new String[]{"fuelSensorId", "lowAlarmPercent", "highAlarmPercent"})
            sensor.addProperty(key, r.intParam(key, 0));
    }

    /** Form {id, sssid, expression, maxvalue, minvalue, maxalarm, minalarm, usid}: the sensor of a tracker of usid. */
    static JsonObject editTemperature(Request r) {
        JsonObject sensor = r.find("temperatureSensors", "id", r.param("id"));
        JsonObject tracker = r.find("trackers", "sssid", r.param("sssid"));
        if (sensor == null || tracker == null || !sensor.get("sssId").equals(tracker.get("sssid"))
                || !r.accounts(r.param("usid")).contains(tracker.get("fatherAccount").getAsString()))
            return r.fail("0");
        sensor.addProperty("expression", r.param("expression"));
        sensor.addProperty("maxValue", Float.parseFloat(r.param("maxvalue")));
        sensor.addProperty("minValue", Float.parseFloat(r.param("minvalue")));
        sensor.addProperty("maxAlarm", Boolean.parseBoolean(r.param("maxalarm")));
        sensor.addProperty("minAlarm", Boolean.parseBoolean(r.param("minalarm")));
        return r.ok(r.param("id"));
    }

    /** Removes the rows of table whose key is in the path's comma list; the value is the keys removed. */
    static JsonObject delete(Request r, String table, String key) {
        StringBuilder removed = new StringBuilder();
        for (String id : r.arg(0).split(",")) {
            JsonObject sensor = r.find(table, key, id);
            if (sensor != null) {
                r.table(table).remove(sensor);
                removed.append(removed.length() == 0 ? "" : ",").append(id);
            }
        }
        return removed.length() == 0 ? r.fail("0") : r.ok(removed.toString());
    }
}
