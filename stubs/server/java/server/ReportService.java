// Part of the stand-in for the tracking platform's server (see PlatformServer): the reports of the
// Event, History, Vehicle, Sensor, Media and User services. They are computed from the stored
// positions (a tracker's stops, trips, input periods, driver card periods and sensor averages) or
// are the stored rows (alarms, messages, pictures, user logs) of the asked trackers and times.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers report requests from the store's tables, with register binding each path to its handler.
 * The position and alarm reports first narrow to the trackers owned by the request's
 * securityAccount (built by trackers from Request.owned) and to fromTime..toTime, so an imei of
 * another account gives an empty page. Stops, trips and input periods are cut from time-sorted
 * positions by runEnd, which skips one run of positions that are all at or above, or all below, a
 * speed. Trips join runs across stops shorter than parkingTime. Each period ends at the position
 * just after its run, or at the last position. Distances are differences of the journey counters
 * divided by 1000 and shown with one decimal, and durations are gpsTime differences in whole
 * minutes. Driver periods, sensor averages, picture removal, user logs and statistics read their
 * own tables. statistics counts the trackers heard from within five windows, from 5 minutes to 15
 * days.
 */
public class ReportService {

    static void register(PlatformServer server, File folder) {
        server.on("POST", "Event/", ReportService::events);
        server.on("POST", "History/", ReportService::history);
        server.on("GET", "History/Title/*/*", ReportService::historyFields);
        server.on("POST", "Vehicle/Parking", ReportService::parking);
        server.on("POST", "Vehicle/Distance", ReportService::trips);
        server.on("POST", "Vehicle/IOStatus", ReportService::ioPeriods);
        server.on("POST", "Vehicle/VehicleDriverRFID", ReportService::driverPeriods);
        server.on("POST", "Vehicle/GPRSMessage", r -> r.page(rows(r, "gprsMessages", "locationTime")));
        server.on("POST", "Sensor/Average", ReportService::sensorAverages);
        server.on("POST", "Media/picturelist", r -> r.page(rows(r, "pictures", "time")));
        server.on("DELETE", "Media/*", ReportService::removePictures);
        server.on("GET", "media/picture/*/*", r -> new File(folder, "media/picture/" + r.arg(0) + "/" + r.arg(1)));
        server.on("POST", "User/SystemRecord", ReportService::userLog);
        server.on("GET", "User/Statistics/*", ReportService::statistics);
    }

    /** The trackers of the request's securityAccount (or of its sub-accounts), by sssid. */
    static Map<String, JsonObject> trackers(Request r) {
        Map<String, JsonObject> trackers = new LinkedHashMap<>();
        for (JsonElement row : r.owned("trackers", r.param("securityAccount")))
            trackers.put(row.getAsJsonObject().get("sssid").getAsString(), row.getAsJsonObject());
        return trackers;
    }

    static boolean inRange(Request r, JsonObject row, String timeKey) {
        long time = row.get(timeKey).getAsLong();
        return time >= Long.parseLong(r.param("fromTime")) && time <= Long.parseLong(r.param("toTime"));
    }

    /** Rows of table for the request's imei (an account's tracker) whose timeKey is in the range. */
    static JsonArray rows(Request r, String table, String timeKey) {
        JsonArray rows = new JsonArray();
        if (!trackers(r).containsKey(r.param("imei")))
            return rows;
        for (JsonElement row : r.table(table))
            if (row.getAsJsonObject().get("sssid").getAsString().equals(r.param("imei")) && inRange(r, row.getAsJsonObject(), timeKey))
                rows.add(row);
        return rows;
    }

    /** The positions of sssid from from to to (ms), in time order. */
    static List<JsonObject> positions(Request r, String sssid, long from, long to) {
        List<JsonObject> positions = new ArrayList<>();
        for (JsonElement row : r.table("positions")) {
            JsonObject position = row.getAsJsonObject();
            long time = position.get("gpsTime").getAsLong();
            if (position.get("sssid").getAsString().equals(sssid) && time >= from && time <= to)
                positions.add(position);
        }
        positions.sort((a, b) -> Long.compare(a.get("gpsTime").getAsLong(), b.get("gpsTime").getAsLong()));
        return positions;
    }

    /** The positions of the request's imei in its time range; none for a tracker of another account. */
    static List<JsonObject> positions(Request r) {
        if (!trackers(r).containsKey(r.param("imei")))
            return new ArrayList<>();
        return positions(r, r.param("imei"), Long.parseLong(r.param("fromTime")), Long.parseLong(r.param("toTime")));
    }

    static long time(JsonObject position) {
        return position.get("gpsTime").getAsLong();
    }

    static String km(JsonObject from, JsonObject to) {
        return String.format(Locale.ROOT, "%.1f", (to.get("journey").getAsLong() - from.get("journey").getAsLong()) / 1000.0);
    }

    static int minutes(JsonObject from, JsonObject to) {
        return (int) ((time(to) - time(from)) / 60000);
    }

    /** AlarmInfo of the imei's alarms in the range whose event is one of eventType ("" = all). */
    static JsonObject events(Request r) {
        Set<String> types = r.listParam("eventType");
        JsonObject tracker = trackers(r).get(r.param("imei"));
        JsonArray events = new JsonArray();
        for (JsonElement row : rows(r, "alarms", "gpsTime")) {
            JsonObject alarm = row.getAsJsonObject();
            if (!types.isEmpty() && !types.contains(alarm.get("eventId").getAsString()))
                continue;
            JsonObject event = Request.without(alarm, "eventId", "alarmId");
            event.add("alarmType", alarm.get("eventId"));
            event.add("receivedTime", alarm.get("gpsTime"));
            event.add("trackerName", tracker.get("trackerName"));
            events.add(event);
        }
        return r.page(events);
    }

    /** The imei's positions in the range; with filter, only those with a GPS fix. */
    static JsonObject history(Request r) {
        JsonArray history = new JsonArray();
        for (JsonObject position : positions(r))
            if (!"true".equals(r.param("filter")) || position.get("gpsAvailable").getAsBoolean())
                history.add(Request.without(position, "sssid", "status"));
        return r.page(history);
    }

    /** FieldDefineInfo of each sensor that the tracker's positions carry. */
    static JsonObject historyFields(Request r) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject position : positions(r, r.arg(0), Long.MIN_VALUE, Long.MAX_VALUE))
            for (JsonElement sensor : position.getAsJsonArray("trackerExtendSensorList"))
                names.add(sensor.getAsJsonObject().get("expression").getAsString());
        JsonArray fields = new JsonArray();
        for (String name : names) {
            JsonObject field = new JsonObject();
            field.addProperty("fieldName", name);
            fields.add(field);
        }
        return r.ok(fields);
    }

    /**
     * The index of the first position from start on whose being in motion (speed >= minSpeed)
     * differs from moving; the size when there is none.
     */
    static int runEnd(List<JsonObject> positions, int start, int minSpeed, boolean moving) {
        int i = start;
        while (i < positions.size() && (positions.get(i).get("speed").getAsDouble() >= minSpeed) == moving)
            i++;
        return i;
    }

    /** ParkingInfo of each stop (positions at speed 0) of at least parkingTime minutes. */
    static JsonObject parking(Request r) {
        List<JsonObject> positions = positions(r);
        JsonObject tracker = trackers(r).get(r.param("imei"));
        JsonArray stops = new JsonArray();
        for (int i = 0; i < positions.size(); ) {
            int end = runEnd(positions, i, 1, false);
            if (end > i) {
                JsonObject first = positions.get(i);
                JsonObject last = positions.get(Math.min(end, positions.size() - 1));
                if (minutes(first, last) >= r.intParam("parkingTime", 0)) {
                    JsonObject stop = new JsonObject();
                    stop.add("startTime", first.get("gpsTime"));
                    stop.add("endTime", last.get("gpsTime"));
                    stop.addProperty("period", String.valueOf(minutes(first, last)));
                    stop.add("latitude", first.get("latitude"));
                    stop.add("longitude", first.get("longitude"));
                    stop.add("sssId", tracker.get("sssid"));
                    stop.add("snImeiId", tracker.get("snImeiId"));
                    stop.add("trackerName", tracker.get("trackerName"));
                    stops.add(stop);
                }
            }
            i = runEnd(positions, end, 1, true);
        }
        return r.page(stops);
    }

    /**
     * DistanceInfo of each trip: from a position at speed or more until the first stop (below the
     * speed) of at least parkingTime minutes, or the last position.
     */
    static JsonObject trips(Request r) {
        List<JsonObject> positions = positions(r);
        int speed = r.intParam("speed", 0);
        JsonObject tracker = trackers(r).get(r.param("imei"));
        JsonArray trips = new JsonArray();
        int i = runEnd(positions, 0, speed, false);
        while (i < positions.size()) {
            int end = runEnd(positions, i, speed, true);
            int next = runEnd(positions, end, speed, false);
            while (next < positions.size() && minutes(positions.get(end), positions.get(next)) < r.intParam("parkingTime", 0)) {
                end = runEnd(positions, next, speed, true);
                next = runEnd(positions, end, speed, false);
            }
            JsonObject first = positions.get(i);
            JsonObject last = positions.get(Math.min(end, positions.size() - 1));
            JsonObject trip = new JsonObject();
            trip.add("starttime", first.get("gpsTime"));
            trip.add("endtime", last.get("gpsTime"));
            trip.add("startlatitude", first.get("latitude"));
            trip.add("startlongitude", first.get("longitude"));
            trip.addProperty("startlatlng", first.get("latitude") + "," + first.get("longitude"));
            trip.add("endlatitude", last.get("latitude"));
            trip.add("endlongitude", last.get("longitude"));
            trip.addProperty("endlatlng", last.get("latitude") + "," + last.get("longitude"));
            trip.addProperty("period", minutes(first, last));
            trip.addProperty("distance", km(first, last));
            trip.add("sssid", tracker.get("sssid"));
            trip.add("trackername", tracker.get("trackerName"));
            trips.add(trip);
            i = next;
        }
        return r.page(trips);
    }

    /**
     * IOStatusInfo of each period that begins where the status bit inputId of the imei's positions
     * turns false (controlTypeID 0, "true-->false") or true (1, "false-->true"), until the position
     * where it turns back (or the last one).
     */
    static JsonObject ioPeriods(Request r) {
        List<JsonObject> positions = positions(r);
        long bit = 1L << r.intParam("inputId", 0);
        boolean to = r.intParam("controlTypeID", 0) == 1;
        JsonArray periods = new JsonArray();
        for (int i = 1; i < positions.size(); i++) {
            if (isSet(positions.get(i - 1), bit) == to || isSet(positions.get(i), bit) != to)
                continue;
            int end = i;
            while (end < positions.size() && isSet(positions.get(end), bit) == to)
                end++;
            JsonObject first = positions.get(i);
            JsonObject last = positions.get(Math.min(end, positions.size() - 1));
            JsonObject period = new JsonObject();
            period.add("firstTime", first.get("gpsTime"));
            period.add("lastTime", last.get("gpsTime"));
            period.add("firstLatitude", first.get("latitude"));
            period.add("firstLongitude", first.get("longitude"));
            period.add("lastLatitude", last.get("latitude"));
            period.add("lastLongitude", last.get("longitude"));
            period.addProperty("duration", minutes(first, last));
            period.addProperty("keepSeconds", (time(last) - time(first)) / 1000);
            period.addProperty("journey", km(first, last));
            period.addProperty("byName", r.param("byName"));
            periods.add(period);
        }
        return r.page(periods);
    }

    static boolean isSet(JsonObject position, long bit) {
        return (position.get("status").getAsLong() & bit) != 0;
    }

    /**
     * DriverIOStatusInfo of each card-in to card-out period (driverCards) of the drivers in driverIds
     * that starts in the range, with where and how far the tracker went from its positions.
     */
    static JsonObject driverPeriods(Request r) {
        Map<String, JsonObject> trackers = trackers(r);
        Set<String> drivers = r.listParam("driverIds");
        JsonArray periods = new JsonArray();
        for (JsonElement row : r.table("driverCards")) {
            JsonObject card = row.getAsJsonObject();
            JsonObject tracker = trackers.get(card.get("sssid").getAsString());
            List<JsonObject> positions = positions(r, card.get("sssid").getAsString(),
                    card.get("startTime").getAsLong(), card.get("endTime").getAsLong());
            if (tracker == null || !drivers.contains(card.get("driverId").getAsString())
                    || !inRange(r, card, "startTime") || positions.isEmpty())
                continue;
            JsonObject first = positions.get(0);
            JsonObject last = positions.get(positions.size() - 1);
            double maxSpeed = 0;
            long idle = 0;
            for (int i = 0; i < positions.size(); i++) {
                maxSpeed = Math.max(maxSpeed, positions.get(i).get("speed").getAsDouble());
                if (i > 0 && positions.get(i - 1).get("speed").getAsDouble() == 0)
                    idle += time(positions.get(i)) - time(positions.get(i - 1));
            }
            JsonObject period = Request.without(card, "driverId", "cardId");
            period.add("driverName", r.find("drivers", "driverId", card.get("driverId").getAsString()).get("driverName"));
            period.add("trackerName", tracker.get("trackerName"));
            period.add("snImeiId", tracker.get("snImeiId"));
            for (String end : new String[]{"start", "end"}) {
                JsonObject position = end.equals("start") ? first : last;
                period.add(end + "Latitude", position.get("latitude"));
                period.add(end + "Longitude", position.get("longitude"));
                period.addProperty(end + "Location", position.get("latitude") + "," + position.get("longitude"));
            }
            period.addProperty("idleTime", String.valueOf(idle / 60000));
            period.addProperty("journeyDistance", km(first, last));
            period.addProperty("journeyTime", String.valueOf(minutes(first, last)));
            period.addProperty("maxSpeed", String.valueOf(maxSpeed));
            periods.add(period);
        }
        return r.page(periods);
    }

    static Set<String> imeiArray(Request r) {
        Set<String> imeis = new LinkedHashSet<>();
        JsonElement array = r.json.getAsJsonObject().get("imeiArray");
        if (array != null && array.isJsonArray())
            for (JsonElement imei : array.getAsJsonArray())
                imeis.add(imei.getAsString());
        return imeis;
    }

    /**
     * SensorAverageInfo of each sensor of each tracker in imeiArray: the average of its values in the
     * range; temperatures (unit C) in Fahrenheit when fahrenheit is set.
     */
    static JsonObject sensorAverages(Request r) {
        Map<String, JsonObject> trackers = trackers(r);
        boolean fahrenheit = "true".equals(r.param("fahrenheit"));
        JsonArray averages = new JsonArray();
        for (String sssid : imeiArray(r)) {
            if (!trackers.containsKey(sssid))
                continue;
            Map<String, double[]> sums = new LinkedHashMap<>();
            Map<String, JsonObject> sensors = new LinkedHashMap<>();
            for (JsonObject position : positions(r, sssid, Long.parseLong(r.param("fromTime")), Long.parseLong(r.param("toTime"))))
                for (JsonElement element : position.getAsJsonArray("trackerExtendSensorList")) {
                    JsonObject sensor = element.getAsJsonObject();
                    String name = sensor.get("expression").getAsString();
                    sensors.put(name, sensor);
                    double[] sum = sums.computeIfAbsent(name, k -> new double[2]);
                    sum[0] += sensor.get("data").getAsDouble();
                    sum[1]++;
                }
            for (Map.Entry<String, double[]> sum : sums.entrySet()) {
                JsonObject sensor = sensors.get(sum.getKey());
                String unit = sensor.get("unit").getAsString();
                double average = sum.getValue()[0] / sum.getValue()[1];
                if (fahrenheit && unit.equals("C")) {
                    average = average * 9 / 5 + 32;
                    unit = "F";
                }
                JsonObject row = new JsonObject();
                row.addProperty("sssid", sssid);
                row.add("trackerName", trackers.get(sssid).get("trackerName"));
                row.add("sensorID", sensor.get("sensorAddress"));
                row.addProperty("sensorName", sum.getKey());
                row.addProperty("averageValue", String.format(Locale.ROOT, "%.1f %s", average, unit.length() == 1 ? "°" + unit : unit));
                averages.add(row);
            }
        }
        return r.page(averages);
    }

    /** Removes the pictures whose mediaId is in the comma list; "0" when there was none. */
    static JsonObject removePictures(Request r) {
        int count = 0;
        for (String id : r.arg(0).split(",")) {
            JsonObject picture = r.find("pictures", "mediaId", id);
            if (picture != null && r.table("pictures").remove(picture))
                count++;
        }
        return count == 0 ? r.fail("0") : r.ok(String.valueOf(count));
    }

    /** LogInfo of the operations of the account and its sub-accounts in the range, newest first. */
    static JsonObject userLog(Request r) {
        Set<String> accounts = r.accounts(r.param("securityAccount"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : r.table("userLogs"))
            if (accounts.contains(row.getAsJsonObject().get("userAccountSec").getAsString()) && inRange(r, row.getAsJsonObject(), "receivedTime"))
                rows.add(Request.without(row.getAsJsonObject(), "userAccountSec"));
        rows.sort((a, b) -> Long.compare(b.get("receivedTime").getAsLong(), a.get("receivedTime").getAsLong()));
        JsonArray log = new JsonArray();
        rows.forEach(log::add);
        return r.page(log);
    }

    /**
     * UserStatisticsInfo of the account: its logins (userLogs of type 1), its sub-accounts (active:
     * not expired), its trackers and those of its sub-accounts (active: online), and how many of all
     * were heard from in the last 5 minutes ... 15 days.
     */
    static JsonObject statistics(Request r) {
        String account = r.arg(0);
        JsonObject user = r.find("users", "userAccountSec", account);
        if (user == null)
            return r.fail("0");
        long now = System.currentTimeMillis();
        JsonObject statistics = new JsonObject();
        statistics.add("userAccount", user.get("userAccount"));
        statistics.add("userName", user.get("userName"));
        JsonObject lastLogin = null;
        int logins = 0;
        for (JsonElement row : r.table("userLogs")) {
            JsonObject log = row.getAsJsonObject();
            if (log.get("userAccountSec").getAsString().equals(account) && log.get("operatingType").getAsInt() == 1) {
                logins++;
                if (lastLogin == null || log.get("receivedTime").getAsLong() > lastLogin.get("receivedTime").getAsLong())
                    lastLogin = log;
            }
        }
        statistics.addProperty("loginTimes", logins);
        if (lastLogin != null) {
            statistics.add("lastloginip", lastLogin.get("ip"));
            statistics.add("lastLoginTime", lastLogin.get("receivedTime"));
        }
        Set<String> childs = r.accounts(account);
        childs.remove(account);
        int activeChilds = 0;
        for (String child : childs)
            if (r.find("users", "userAccountSec", child).get("userExpiredTime").getAsLong() > now)
                activeChilds++;
        statistics.addProperty("childsCount", childs.size());
        statistics.addProperty("activeChildsCount", activeChilds);
        statistics.addProperty("expiredChildsCount", childs.size() - activeChilds);
        int[] counts = new int[4];
        long[] windows = {5 * 60000L, 30 * 60000L, 60 * 60000L, 86400000L, 15 * 86400000L};
        int[] online = new int[windows.length];
        for (JsonElement row : r.owned("trackers", account)) {
            JsonObject tracker = row.getAsJsonObject();
            boolean child = childs.contains(tracker.get("fatherAccount").getAsString());
            boolean active = tracker.get("online").getAsInt() == 100;
            counts[0]++;
            counts[1] += active ? 1 : 0;
            counts[2] += child ? 1 : 0;
            counts[3] += child && active ? 1 : 0;
            for (int i = 0; i < windows.length; i++)
                if (tracker.has("lastLocation") && now - tracker.getAsJsonObject("lastLocation").get("receivedTime").getAsLong() <= windows[i])
                    online[i]++;
        }
        String[] names = {"trackerCount", "activeTrackerCount", "childsTrackerCount", "activeChildsTrackerCount"};
        for (int i = 0; i < names.length; i++)
            statistics.addProperty(names[i], counts[i]);
        String[] windowNames = {"onlineIn5m", "onlineIn30m", "onlineIn60m", "onlineIn1Day", "onlineIn15Day"};
        for (int i = 0; i < windowNames.length; i++)
            statistics.addProperty(windowNames[i], online[i]);
        return r.ok(statistics);
    }
}
