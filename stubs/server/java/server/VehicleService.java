// Part of the stand-in for the tracking platform's server (see PlatformServer): the Vehicle service,
// /Vehicle/... (the vehicles of an account, with their pictures, and the stored positions of the
// trackers, replayed as a track).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VehicleService {

    /** Form field → VehicleInfo key, as POST and PUT Vehicle/ send them. */
    private static final String[][] FIELDS = {{"licenseplate", "licensePlate"}, {"color", "color"}, {"buydate", "buyDate"},
            {"enginenumber", "engineNumber"}, {"chassisnumber", "chassisNumber"}, {"cartype", "carType"},
            {"driverid", "driverId"}, {"sssid", "sssid"}};

    static void register(PlatformServer server) {
        server.on("POST", "Vehicle/List", VehicleService::list);
        server.on("POST", "Vehicle/HistoryRecap", VehicleService::historyRecap);
        server.on("GET", "Vehicle/Single/*/*", VehicleService::single);
        server.on("POST", "Vehicle/", VehicleService::add);
        server.on("PUT", "Vehicle/", VehicleService::edit);
        server.on("DELETE", "Vehicle/*/*", r -> r.remove("vehicles", "carId", r.arg(1), r.arg(0)));
        server.on("GET", "Vehicle/Picture/*", r -> picture(r.find("vehicles", "carId", r.arg(0))));
    }

    /** VehicleInfo: the row with the names of its driver ("" when none) and tracker, without the store-only keys. */
    static JsonObject vehicleInfo(Request r, JsonObject row) {
        JsonObject vehicle = Request.without(row, "fatherAccount", "picture");
        JsonObject driver = r.find("drivers", "driverId", row.get("driverId").getAsString());
        JsonObject tracker = r.find("trackers", "sssid", row.get("sssid").getAsString());
        vehicle.addProperty("driverName", driver == null ? "" : driver.get("driverName").getAsString());
        vehicle.addProperty("trackerName", tracker == null ? "" : tracker.get("trackerName").getAsString());
        return vehicle;
    }

    /** A page of the condition's securityAccount's vehicles whose licence plate holds its key. */
    static JsonObject list(Request r) {
        JsonArray vehicles = new JsonArray();
        for (JsonElement row : r.search("vehicles", "licensePlate"))
            vehicles.add(vehicleInfo(r, row.getAsJsonObject()));
        return r.page(vehicles);
    }

    /** Vehicle/Single/<carId>/<account>: that vehicle when the account owns it. */
    static JsonObject single(Request r) {
        JsonObject vehicle = r.find("vehicles", "carId", r.arg(0), r.arg(1));
        return vehicle == null ? r.fail("0") : r.ok(vehicleInfo(r, vehicle));
    }

    /** A new vehicle of useraccount from the form (and the picture in "userfile"); the value is its carId. */
    static JsonObject add(Request r) throws Exception {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("carId", r.nextId("vehicles", "carId"));
        vehicle.addProperty("fatherAccount", r.param("useraccount"));
        if (r.find("users", "userAccountSec", r.param("useraccount")) == null || !fill(r, vehicle))
            return r.fail("0");
        r.table("vehicles").add(vehicle);
        return r.ok(vehicle.get("carId").getAsString());
    }

    /** Changes the vehicle carid to the form's fields (and picture). */
    static JsonObject edit(Request r) throws Exception {
        JsonObject vehicle = r.find("vehicles", "carId", r.param("carid"));
        return vehicle != null && fill(r, vehicle) ? r.ok(r.param("carid")) : r.fail("0");
    }

    /**
     * Sets the form's fields and picture on vehicle; false, changing nothing, when a field is missing,
     * a number is not one, or the tracker or the driver (0: none) is not one of the vehicle's account.
     */
    private static boolean fill(Request r, JsonObject vehicle) throws Exception {
        for (String[] field : FIELDS)
            if (r.param(field[0]) == null || r.param(field[0]).isEmpty())
                return false;
        String account = vehicle.get("fatherAccount").getAsString();
        if (!r.param("buydate").matches("-?\\d+") || r.find("trackers", "sssid", r.param("sssid"), account) == null
                || !r.param("driverid").equals("0") && r.find("drivers", "driverId", r.param("driverid"), account) == null)
            return false;
        for (String[] field : FIELDS)
            vehicle.addProperty(field[1], r.param(field[0]));
        vehicle.addProperty("buyDate", Long.parseLong(r.param("buydate")));
        vehicle.addProperty("driverId", Integer.parseInt(r.param("driverid")));
        savePicture(r, vehicle);
        return true;
    }

    /** Keeps the request's upload in "userfile" as row's picture, in a temporary file. */
    static void savePicture(Request r, JsonObject row) throws Exception {
        byte[] picture = r.files.get("userfile");
        if (picture == null)
            return;
        File file = File.createTempFile("picture", ".img");
        file.deleteOnExit();
        Files.write(file.toPath(), picture);
        row.addProperty("picture", file.getPath());
    }

    /** The picture of row, sent as it is; a missing one (or row) is a file that does not exist (404). */
    static File picture(JsonObject row) {
        return new File(row == null || !row.has("picture") ? "" : row.get("picture").getAsString());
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
