// Part of the stand-in for the tracking platform's server (see PlatformServer): it also stands in
// for Google's Directions API (GET maps/api/directions/json), which the app's Google route search
// asks at its "directions_url" setting. A route is one straight leg between the two places of
// places.json (those the Places autocomplete stand-in suggests) named as origin and destination
// ("name" or "name, city"): its great-circle length and a duration at a fixed speed for the mode,
// in the Directions reply's JSON shape.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class DirectionsService {
    private static final List<String> MODES = Arrays.asList("driving", "walking", "transit");
    private static final String[] VERBS = {"Drive", "Walk", "Take the bus"};
    private static final double[] SPEEDS = {40 / 3.6, 5 / 3.6, 20 / 3.6}; // m/s

    static void register(PlatformServer server) {
        server.on("GET", "maps/api/directions/json", DirectionsService::route);
    }

    static JsonObject route(Request r) throws IOException {
        JsonObject from = place(r.param("origin"));
        JsonObject to = place(r.param("destination"));
        // Only driving, walking and transit are known here, so "bicycling", a mode that Google's
        // Directions API also takes, gives NOT_FOUND in this stub.
        int mode = MODES.indexOf(r.param("mode") == null ? "driving" : r.param("mode"));
        JsonObject reply = new JsonObject();
        JsonArray routes = new JsonArray();
        reply.add("routes", routes);
        reply.addProperty("status", from == null || to == null || mode < 0 ? "NOT_FOUND" : "OK");
        if (from == null || to == null || mode < 0)
            return reply;
        long metres = Math.round(GeoService.distance(from.get("latitude").getAsDouble(), from.get("longitude").getAsDouble(),
                to.get("latitude").getAsDouble(), to.get("longitude").getAsDouble()));
        // The duration is the straight-line distance at a fixed speed for the mode, where Google
        // times the actual route; for example, 1000 m driving at 40/3.6 m/s gives 90 s.
        long seconds = Math.round(metres / SPEEDS[mode]);
        JsonObject step = span(from, to, metres, seconds);
        step.addProperty("html_instructions", VERBS[mode] + " " + metres + " m to <b>" + to.get("name").getAsString() + "</b>");
        JsonObject polyline = new JsonObject();
        // The stub leaves the step's encoded polyline empty, where Google fills it with the
        // route's points.
        polyline.addProperty("points", "");
        step.add("polyline", polyline);
        step.addProperty("travel_mode", MODES.get(mode).toUpperCase());
        JsonObject leg = span(from, to, metres, seconds);
        leg.addProperty("start_address", name(from));
        leg.addProperty("end_address", name(to));
        JsonArray steps = new JsonArray();
        steps.add(step);
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        routes.add(route);
        return reply;
    }

    /** The place of places.json (on the class path) called name, or "name, city". */
    private static JsonObject place(String name) throws IOException {
        try (Reader reader = new InputStreamReader(DirectionsService.class.getResourceAsStream("/places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement row : JsonParser.parseReader(reader).getAsJsonArray())
                if (row.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)
                        || name(row.getAsJsonObject()).equalsIgnoreCase(name))
                    return row.getAsJsonObject();
        }
        return null;
    }

    private static String name(JsonObject place) {
        return place.get("name").getAsString() + ", " + place.get("city").getAsString();
    }

    /** Distance, duration and the two ends, as a leg and a step both have them. */
    private static JsonObject span(JsonObject from, JsonObject to, long metres, long seconds) {
        JsonObject span = new JsonObject();
        span.add("distance", textValue(metres + " m", metres));
        span.add("duration", textValue(seconds / 60 + " min", seconds));
        span.add("start_location", location(from));
        span.add("end_location", location(to));
        return span;
    }

    private static JsonObject location(JsonObject place) {
        JsonObject location = new JsonObject();
        location.add("lat", place.get("latitude"));
        location.add("lng", place.get("longitude"));
        return location;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }
}
