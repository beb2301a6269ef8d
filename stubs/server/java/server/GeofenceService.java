// Part of the stand-in for the tracking platform's server (see PlatformServer): the geofences of the
// Geo service, /Geo/... (circles and polygons of an account, and their bindings to trackers).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class GeofenceService {

    static void register(PlatformServer server) {
        server.on("POST", "Geo/List", GeofenceService::list);
        server.on("GET", "Geo/Single/*", GeofenceService::single);
        server.on("POST", "Geo/", GeofenceService::add);
        server.on("PUT", "Geo/", GeofenceService::edit);
        server.on("POST", "Geo/*", GeofenceService::remove);
        server.on("POST", "Geo/Relation/List", GeofenceService::relations);
        server.on("POST", "Geo/Relation", GeofenceService::bind);
        server.on("DELETE", "Geo/Relation/*/*", GeofenceService::unbind);
    }

    /** A page of the VertexClientInfos of the condition's securityAccount whose name holds its key. */
    static JsonObject list(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        JsonArray fences = new JsonArray();
        for (JsonElement row : r.owned("geofences", r.param("securityAccount")))
            if (row.getAsJsonObject().get("vertexName").getAsString().toLowerCase().contains(key))
                fences.add(Request.without(row.getAsJsonObject(), "fatherAccount"));
        return r.page(fences);
    }

    static JsonObject single(Request r) {
        JsonObject fence = r.find("geofences", "vertexId", r.arg(0));
        return fence == null ? r.fail("0") : r.ok(Request.without(fence, "fatherAccount"));
    }

    /** A new geofence of securityUserAccount; answers its id. */
    static JsonObject add(Request r) {
        if (r.find("users", "userAccountSec", r.param("securityUserAccount")) == null)
            return r.fail("0");
        int id = 0;
        for (JsonElement row : r.table("geofences"))
            id = Math.max(id, row.getAsJsonObject().get("vertexId").getAsInt());
        JsonObject fence = new JsonObject();
        fence.addProperty("vertexId", id + 1);
        fence.addProperty("fatherAccount", r.param("securityUserAccount"));
        fence.addProperty("createTime", System.currentTimeMillis());
        if (!set(fence, r))
            return r.fail("0");
        r.table("geofences").add(fence);
        return r.ok(String.valueOf(id + 1));
    }

    static JsonObject edit(Request r) {
        JsonObject fence = r.find("geofences", "vertexId", r.param("vertex_id"));
        return fence != null && set(fence, r) ? r.ok("1") : r.fail("0");
    }

    /**
     * Name, type and shape from the form; vertexData is "radius|lat,lng" for a circle (type 0),
     * "lat,lng|lat,lng|..." for a polygon (type 2). False, and nothing changed, when they are not.
     */
    private static boolean set(JsonObject fence, Request r) {
        String name = r.param("vertexName");
        String type = r.param("vertextype");
        String[] parts = r.param("vertexData") == null ? new String[0] : r.param("vertexData").split("\\|");
        JsonArray coords = new JsonArray();
        try {
            for (int i = "0".equals(type) ? 1 : 0; i < parts.length; i++) {
                String[] latLng = parts[i].split(",");
                JsonObject coord = new JsonObject();
                coord.addProperty("latitude", Double.parseDouble(latLng[0]));
                coord.addProperty("longitude", Double.parseDouble(latLng[1]));
                coord.addProperty("radius", "0".equals(type) ? Integer.parseInt(parts[0]) : 0);
                coords.add(coord);
            }
        } catch (RuntimeException e) {
            return false;
        }
        if (name == null || name.trim().isEmpty() || !("0".equals(type) ? coords.size() == 1 : "2".equals(type) && coords.size() >= 3))
            return false;
        fence.addProperty("vertexName", name);
        fence.addProperty("vertexType", Integer.parseInt(type));
        fence.add("coords", coords);
        return true;
    }

    /** Removes the geofences vertexIds of account <acc> or of users under it, with their bindings; answers the ids removed. */
    static JsonObject remove(Request r) {
        Set<String> accounts = r.accounts(r.arg(0));
        List<String> removed = new ArrayList<>();
        for (String id : r.listParam("vertexIds")) {
            JsonObject fence = r.find("geofences", "vertexId", id);
            if (fence != null && accounts.contains(fence.get("fatherAccount").getAsString())) {
                r.table("geofences").remove(fence);
                for (JsonObject binding; (binding = r.find("geofenceBindings", "vertexId", id)) != null; )
                    r.table("geofenceBindings").remove(binding);
                removed.add(id);
            }
        }
        return removed.isEmpty() ? r.fail("0") : r.ok(String.join(",", removed));
    }

    /**
     * A page of the GeofenceRelationShipInfos of the trackers of the condition's securityAccount
     * whose fence or tracker name holds its key, tracker by tracker.
     */
    static JsonObject relations(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement tracker : r.owned("trackers", r.param("securityAccount")))
            for (JsonElement row : r.table("geofenceBindings")) {
                JsonObject binding = row.getAsJsonObject();
                String sssid = tracker.getAsJsonObject().get("sssid").getAsString();
                JsonObject fence = r.find("geofences", "vertexId", binding.get("vertexId").getAsString());
                if (!binding.get("snImeiId").getAsString().equals(sssid) || fence == null)
                    continue;
                JsonObject shown = binding.deepCopy();
                shown.addProperty("trackerName", tracker.getAsJsonObject().get("trackerName").getAsString());
                shown.add("vertexName", fence.get("vertexName"));
                shown.add("vertexType", fence.get("vertexType"));
                if ((shown.get("trackerName").getAsString() + " " + fence.get("vertexName").getAsString()).toLowerCase().contains(key))
                    rows.add(shown);
            }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("trackerName").getAsString())
                .thenComparingInt(row -> row.get("trackerVertexId").getAsInt()));
        JsonArray page = new JsonArray();
        rows.forEach(page::add);
        return r.page(page);
    }

    /**
     * Binds each fence of vertexIds to each tracker of trakerIds with the alarm flags of
     * propertyData (8 hex digits: four bytes, the last 0x08 enter and 0x20 exit); ids that are no
     * tracker (accounts ticked in the app's device tree) are passed over, and a pair bound before
     * gets the new flags. The trackers have not accepted it yet.
     */
    static JsonObject bind(Request r) {
        Set<String> fences = r.listParam("vertexIds");
        Set<String> trackers = r.listParam("trakerIds");
        String flags = r.param("propertyData");
        if (fences.isEmpty() || trackers.isEmpty() || flags == null || !flags.matches("[0-9a-fA-F]{8}"))
            return r.fail("0");
        for (String fence : fences)
            if (r.find("geofences", "vertexId", fence) == null)
                return r.fail("0");
        trackers.removeIf(id -> r.find("trackers", "sssid", id) == null);
        if (trackers.isEmpty())
            return r.fail("0");
        JsonArray propertyData = new JsonArray();
        for (int i = 0; i < 8; i += 2)
            propertyData.add(Integer.parseInt(flags.substring(i, i + 2), 16));
        int id = 0;
        for (JsonElement row : r.table("geofenceBindings"))
            id = Math.max(id, row.getAsJsonObject().get("trackerVertexId").getAsInt());
        for (String fence : fences)
            for (String tracker : trackers) {
                JsonObject binding = null;
                for (JsonElement row : r.table("geofenceBindings"))
                    if (row.getAsJsonObject().get("vertexId").getAsString().equals(fence)
                            && row.getAsJsonObject().get("snImeiId").getAsString().equals(tracker))
                        binding = row.getAsJsonObject();
                if (binding == null) {
                    binding = new JsonObject();
                    binding.addProperty("trackerVertexId", ++id);
                    binding.addProperty("vertexId", Integer.parseInt(fence));
                    binding.addProperty("snImeiId", tracker);
                    r.table("geofenceBindings").add(binding);
                }
                binding.add("propertyData", propertyData.deepCopy());
                binding.addProperty("deviceAccepted", false);
                binding.addProperty("createTime", System.currentTimeMillis());
            }
        return r.ok("1");
    }

    /** Removes binding <id> of a tracker of account <acc> or of users under it; answers the id. */
    static JsonObject unbind(Request r) {
        JsonObject binding = r.find("geofenceBindings", "trackerVertexId", r.arg(1));
        JsonObject tracker = binding == null ? null : r.find("trackers", "sssid", binding.get("snImeiId").getAsString());
        if (tracker == null || !r.accounts(r.arg(0)).contains(tracker.get("fatherAccount").getAsString()))
            return r.fail("0");
        r.table("geofenceBindings").remove(binding);
        return r.ok(r.arg(1));
    }
}
