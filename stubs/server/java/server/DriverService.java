// Part of the stand-in for the tracking platform's server (see PlatformServer): the Driver service,
// /Driver/... (the drivers of an account).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DriverService {

    static void register(PlatformServer server) {
        server.on("POST", "Driver/LIST", DriverService::list);
    }

    /** A page of the DriverInfos of the condition's securityAccount whose name holds its key. */
    static JsonObject list(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray drivers = new JsonArray();
        for (JsonElement row : r.owned("drivers", r.param("securityAccount")))
            if (row.getAsJsonObject().get("driverName").getAsString().toLowerCase().contains(key))
                drivers.add(Request.without(row.getAsJsonObject(), "fatherAccount"));
        return r.page(drivers);
    }
}
