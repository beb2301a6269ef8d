// Part of the stand-in for the tracking platform's server (see PlatformServer): the Vehicle service,
// /Vehicle/... (the stored positions of the trackers, replayed as a track).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VehicleService {

    static void register(PlatformServer server) {
        server.on("POST", "Vehicle/HistoryRecap", VehicleService::historyRecap);
    }

    /**
     * A page of the SimpleLocationInfos of the tracker imei after fromTime up to toTime, oldest
     * first. fromTime itself is left out: the app asks for the next page from the time of the last
     * point it played.
     */
    static JsonObject historyRecap(Request r) {
        long from = Long.parseLong(r.param("fromTime"));
        long to = Long.parseLong(r.param("toTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : r.table("positions")) {
            JsonObject position = row.getAsJsonObject();
            long time = position.get("gpsTime").getAsLong();
            if (position.get("sssid").getAsString().equals(r.param("imei")) && time > from && time <= to)
                found.add(Request.without(position, "sssid"));
        }
        found.sort(Comparator.comparingLong(position -> position.get("gpsTime").getAsLong()));
        JsonArray rows = new JsonArray();
        found.forEach(rows::add);
        return r.page(rows);
    }
}
