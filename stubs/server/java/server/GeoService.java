// Part of the stand-in for the tracking platform's server (see PlatformServer): the Geo service,
// /Geo/... (reverse geocoding from the places of its data).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class GeoService {

    static void register(PlatformServer server) {
        server.on("GET", "Geo/DetailAddress/*", GeoService::detailAddress);
    }

    /** "latlng=<lat>,<lng>": the nearest place, its city and how far it is, e.g. "Harbour Library, Shenzhen (120 m)". */
    static JsonObject detailAddress(Request r) {
        String[] latLng = r.arg(0).replaceFirst("(?i)^latlng=", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return r.fail("0");
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement row : r.table("places")) {
            JsonObject place = row.getAsJsonObject();
            double metres = distance(lat, lng, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            if (metres < best) {
                best = metres;
                nearest = place;
            }
        }
        if (nearest == null)
            return r.fail("0");
        return r.ok(String.format("%s, %s (%s)", nearest.get("name").getAsString(), nearest.get("city").getAsString(),
                best < 1000 ? Math.round(best) + " m" : String.format(Locale.ROOT, "%.1f km", best / 1000)));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
