// Part of the stand-in for the tracking platform's server (see PlatformServer): the Driver service,
// /Driver/... (the drivers of an account, with their photos).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DriverService {

    /** Form field → DriverInfo key, as Driver/new and Driver/update send them. */
    private static final String[][] FIELDS = {{"name", "driverName"}, {"age", "driverAge"}, {"mobilePhone", "driverCellphone"},
            {"drivingLicenseNum", "drivingLicense"}, {"IDnumber", "driverIdentity"}, {"sex", "driverSex"}, {"phone", "driverPhone"}};

    static void register(PlatformServer server) {
        server.on("POST", "Driver/LIST", DriverService::list);
        server.on("GET", "Driver/Single/*", DriverService::single);
        server.on("POST", "Driver/new", DriverService::add);
        server.on("POST", "Driver/update", DriverService::edit);
        server.on("POST", "Driver/*", DriverService::remove);
        server.on("GET", "Driver/Picture/*", r -> VehicleService.picture(r.find("drivers", "driverId", r.arg(0))));
    }

    /** DriverInfo: the row without its store-only keys. */
    static JsonObject driverInfo(JsonObject row) {
        return Request.without(row, "fatherAccount", "picture");
    }

    /** Driver/Single/<driverId>: that driver. */
    static JsonObject single(Request r) {
        JsonObject driver = r.find("drivers", "driverId", r.arg(0));
        return driver == null ? r.fail("0") : r.ok(driverInfo(driver));
    }

    /** A page of the DriverInfos of the condition's securityAccount whose name holds its key. */
    static JsonObject list(Request r) {
        JsonArray drivers = new JsonArray();
        for (JsonElement row : r.search("drivers", "driverName"))
            drivers.add(driverInfo(row.getAsJsonObject()));
        return r.page(drivers);
    }

    /** A new driver of userAccount from the form (and the photo in "userfile"); the value is its driverId. */
    static JsonObject add(Request r) throws Exception {
        if (r.find("users", "userAccountSec", r.param("userAccount")) == null)
            return r.fail("0");
        JsonObject driver = new JsonObject();
        driver.addProperty("driverId", r.nextId("drivers", "driverId"));
        driver.addProperty("fatherAccount", r.param("userAccount"));
        if (!fill(r, driver))
            return r.fail("0");
        r.table("drivers").add(driver);
        return r.ok(driver.get("driverId").getAsString());
    }

    /** Changes the driver driverid of userAccount to the form's fields (and photo). */
    static JsonObject edit(Request r) throws Exception {
        JsonObject driver = r.find("drivers", "driverId", r.param("driverid"), r.param("userAccount"));
        return driver != null && fill(r, driver) ? r.ok(r.param("driverid")) : r.fail("0");
    }

    /** Sets the form's fields and photo on driver; false, changing nothing, when a field is missing or a number is not one. */
    private static boolean fill(Request r, JsonObject driver) throws Exception {
        for (String[] field : FIELDS)
            if (r.param(field[0]) == null || r.param(field[0]).isEmpty())
                return false;
        if (!r.param("age").matches("\\d{1,3}") || !r.param("sex").matches("[01]"))
            return false;
        for (String[] field : FIELDS)
            driver.addProperty(field[1], r.param(field[0]));
        driver.addProperty("driverAge", Integer.parseInt(r.param("age")));
        driver.addProperty("driverSex", Integer.parseInt(r.param("sex")));
        VehicleService.savePicture(r, driver);
        return true;
    }

    /** Removes the account's drivers of the driverIds list; the value is the ids removed. */
    static JsonObject remove(Request r) {
        return r.remove("drivers", "driverId", r.param("driverIds"), r.arg(0));
    }
}
