// Part of the stand-in for the tracking platform's server (see PlatformServer): the chart reports of
// the Event, Vehicle and Sensor services, computed from the stored alarms and positions of the asked
// trackers and times: event counts per type, the speed trend and the time per speed band, the
// odometer at both ends of the range, and the sensors a tracker's positions carry with their values.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ChartService {

    static void register(PlatformServer server) {
        server.on("POST", "Event/Statistics", ChartService::eventStatistics);
        server.on("POST", "Vehicle/Speed/Trend", ChartService::speedTrend);
        server.on("POST", "Vehicle/Speed/Classify", ChartService::speedBands);
        server.on("POST", "Vehicle/Odometer", ChartService::odometers);
        server.on("GET", "Sensor/TypeList/*", ChartService::sensors);
        server.on("POST", "Sensor/List", ChartService::sensorValues);
    }

    static String percent(long part, long total) {
        return String.format(Locale.ROOT, "%.1f%%", 100.0 * part / total);
    }

    /** One page of chart points; the line charts read them from headerValue. */
    static JsonObject chart(Request r, JsonArray points) {
        JsonObject page = r.page(points);
        page.add("headerValue", page.get("value"));
        return page;
    }

    /** EventStatistics of the imei's alarms in the range whose event is one of eventType ("" = all), per event. */
    static JsonObject eventStatistics(Request r) {
        Set<String> types = r.listParam("eventType");
        Map<Integer, Integer> counts = new TreeMap<>();
        int total = 0;
        for (JsonElement row : ReportService.rows(r, "alarms", "gpsTime")) {
            String id = row.getAsJsonObject().get("eventId").getAsString();
            if (types.isEmpty() || types.contains(id)) {
                counts.merge(Integer.valueOf(id), 1, Integer::sum);
                total++;
            }
        }
        JsonArray statistics = new JsonArray();
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("eventName", EventService.eventName(r, String.valueOf(count.getKey())));
            row.addProperty("eventTimes", count.getValue());
            row.addProperty("percent", percent(count.getValue(), total));
            statistics.add(row);
        }
        return r.page(statistics);
    }

    /** SpeedInfo of the imei's positions in the range whose speed is compareExpression (">=", "<=") speed. */
    static JsonObject speedTrend(Request r) {
        int speed = r.intParam("speed", 0);
        boolean below = "<=".equals(r.param("compareExpression"));
        JsonArray points = new JsonArray();
        for (JsonObject position : ReportService.positions(r)) {
            double value = position.get("speed").getAsDouble();
            if (below ? value <= speed : value >= speed) {
                JsonObject point = new JsonObject();
                point.add("gpsTime", position.get("gpsTime"));
                point.add("speed", position.get("speed"));
                points.add(point);
            }
        }
        return chart(r, points);
    }

    /**
     * SpeedDistributing of each 20 km/h band the imei drove in within the range: the minutes from each
     * position to the next, counted in the band of its speed.
     */
    static JsonObject speedBands(Request r) {
        List<JsonObject> positions = ReportService.positions(r);
        Map<Integer, Long> bands = new TreeMap<>();
        long total = 0;
        for (int i = 0; i + 1 < positions.size(); i++) {
            long time = ReportService.time(positions.get(i + 1)) - ReportService.time(positions.get(i));
            bands.merge((int) positions.get(i).get("speed").getAsDouble() / 20, time, Long::sum);
            total += time;
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, Long> band : bands.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("speedSegment", band.getKey() * 20 + "-" + (band.getKey() + 1) * 20 + "km/h");
            row.addProperty("total", band.getValue() / 60000);
            row.addProperty("percent", percent(band.getValue(), total));
            rows.add(row);
        }
        return r.page(rows);
    }

    /** OdometerInfo of each tracker in imeiArray with positions in the range: the journey of its first and last. */
    static JsonObject odometers(Request r) {
        Map<String, JsonObject> trackers = ReportService.trackers(r);
        JsonArray rows = new JsonArray();
        for (String sssid : ReportService.imeiArray(r)) {
            List<JsonObject> positions = ReportService.positions(r, sssid, Long.parseLong(r.param("fromTime")), Long.parseLong(r.param("toTime")));
            if (!trackers.containsKey(sssid) || positions.isEmpty())
                continue;
            JsonObject first = positions.get(0);
            JsonObject last = positions.get(positions.size() - 1);
            JsonObject row = new JsonObject();
            row.addProperty("sssid", sssid);
            row.add("trackerName", trackers.get(sssid).get("trackerName"));
            row.add("snImeiId", trackers.get(sssid).get("snImeiId"));
            row.add("beginTime", first.get("gpsTime"));
            row.add("endTime", last.get("gpsTime"));
            row.add("beginOdometers", first.get("journey"));
            row.add("endOdometers", last.get("journey"));
            rows.add(row);
        }
        return r.page(rows);
    }

    /** CalculateDefine of each sensor that the tracker's positions carry, its sensorAddress as index. */
    static JsonObject sensors(Request r) {
        if (r.find("trackers", "sssid", r.arg(0)) == null)
            return r.fail("0");
        Map<String, JsonObject> sensors = new LinkedHashMap<>();
        for (JsonObject position : ReportService.positions(r, r.arg(0), Long.MIN_VALUE, Long.MAX_VALUE))
            for (JsonElement sensor : position.getAsJsonArray("trackerExtendSensorList"))
                sensors.putIfAbsent(sensor.getAsJsonObject().get("sensorAddress").getAsString(), sensor.getAsJsonObject());
        JsonArray defines = new JsonArray();
        for (JsonObject sensor : sensors.values()) {
            JsonObject define = new JsonObject();
            define.add("expression", sensor.get("expression"));
            define.add("index", sensor.get("sensorAddress"));
            define.addProperty("calculate", "");
            defines.add(define);
        }
        return r.ok(defines);
    }

    /**
     * CalculateUnderTime of the imei's positions in the range that carry the sensor sensorIndex: its
     * value, a temperature (unit C) in Fahrenheit when fahrenheit is set.
     */
    static JsonObject sensorValues(Request r) {
        boolean fahrenheit = "true".equals(r.param("fahrenheit"));
        JsonArray points = new JsonArray();
        for (JsonObject position : ReportService.positions(r))
            for (JsonElement element : position.getAsJsonArray("trackerExtendSensorList")) {
                JsonObject sensor = element.getAsJsonObject();
                if (!sensor.get("sensorAddress").getAsString().equals(r.param("sensorIndex")))
                    continue;
                double value = sensor.get("data").getAsDouble();
                JsonObject point = new JsonObject();
                point.add("gpsTime", position.get("gpsTime"));
                point.addProperty("value", fahrenheit && sensor.get("unit").getAsString().equals("C") ? value * 9 / 5 + 32 : value);
                points.add(point);
            }
        return chart(r, points);
    }
}
