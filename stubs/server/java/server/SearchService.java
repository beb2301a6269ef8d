// Part of the stand-in for the tracking platform's server (see PlatformServer): the Searching
// service, /Searching/... (the points of interest, POIs, of an account).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SearchService {

    static void register(PlatformServer server) {
        server.on("POST", "Searching/LIST", SearchService::list);
        server.on("POST", "Searching/Add/*", SearchService::add);
        server.on("PUT", "Searching/Edit", SearchService::edit);
        server.on("DELETE", "Searching/*/*", SearchService::remove);
    }

    /** A page of the PoiInfos of the condition's securityAccount whose name holds its key. */
    static JsonObject list(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray pois = new JsonArray();
        for (JsonElement row : r.owned("pois", r.param("securityAccount")))
            if (row.getAsJsonObject().get("name").getAsString().toLowerCase().contains(key))
                pois.add(Request.without(row.getAsJsonObject(), "fatherAccount"));
        return r.page(pois);
    }

    /** A new POI of account <acc> from the PoiInfo's name, latitude and longitude; answers its id. */
    static JsonObject add(Request r) {
        if (r.find("users", "userAccountSec", r.arg(0)) == null)
            return r.fail("0");
        int id = 0;
        for (JsonElement row : r.table("pois"))
            id = Math.max(id, row.getAsJsonObject().get("poiId").getAsInt());
        JsonObject poi = new JsonObject();
        poi.addProperty("poiId", id + 1);
        poi.addProperty("fatherAccount", r.arg(0));
        set(poi, r);
        r.table("pois").add(poi);
        return r.ok(String.valueOf(id + 1));
    }

    /** Saves a POI's name and position from the PoiInfo (poiId, name, latitude, longitude). */
    static JsonObject edit(Request r) {
        JsonObject poi = r.find("pois", "poiId", r.param("poiId"));
        if (poi == null)
            return r.fail("0");
        set(poi, r);
        return r.ok(true);
    }

    /** Removes POI <id> of account <acc> or of a user under it; answers the id. */
    static JsonObject remove(Request r) {
        JsonObject poi = r.find("pois", "poiId", r.arg(1));
        if (poi == null || !r.accounts(r.arg(0)).contains(poi.get("fatherAccount").getAsString()))
            return r.fail("0");
        r.table("pois").remove(poi);
        return r.ok(r.arg(1));
    }

    private static void set(JsonObject poi, Request r) {
        double latitude = Double.parseDouble(r.param("latitude"));
        double longitude = Double.parseDouble(r.param("longitude"));
        poi.addProperty("name", r.param("name"));
        poi.addProperty("latitude", latitude);
        poi.addProperty("longitude", longitude);
    }
}
