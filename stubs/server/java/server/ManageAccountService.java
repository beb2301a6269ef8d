// Part of the stand-in for the tracking platform's server (see PlatformServer): the account
// management routes of the User and Tracker services (new and linked sub-users and trackers, field
// edits, year credit, device ID change, delete). They change the users and trackers tables that
// the log-in answers its tree from.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class ManageAccountService {

    /** Form keys of the SingleField edits and the store fields they change. */
    private static final Map<String, String> USER_FIELDS = Map.of("user_name", "userName",
            "user_telephone", "userTelePhone", "user_email", "userEmail", "user_address", "userAddress",
            "user_remark", "userRemark", "user_cellphone", "userCellPhone", "user_day_credit", "userDayCredit",
            "user_tracker_limit", "userTrackerLimit", "user_expired_time", "userExpiredTime");
    private static final Map<String, String> TRACKER_FIELDS = Map.of("tracker_name", "trackerName",
            "tracker_sim_number", "trackerSimNumber", "tracker_type_id", "trackerTypeId",
            "tracker_icon_name", "trackerIconName", "tracker_expired_time", "trackerExpiredTime");

    static void register(PlatformServer server) {
        server.on("POST", "User/NewUser/*", ManageAccountService::newUser);
        server.on("POST", "User/OldOnePlus", ManageAccountService::oldUser);
        server.on("POST", "User/SingleField", r -> singleField(r, "users", "userAccountSec", USER_FIELDS));
        server.on("POST", "User/Update", ManageAccountService::update);
        server.on("GET", "User/Credit/*", ManageAccountService::credit);
        server.on("GET", "Tracker/*", ManageAccountService::tracker);
        server.on("GET", "Tracker/TypeList/*", ManageAccountService::typeList);
        server.on("POST", "Tracker/NewTracker/*", ManageAccountService::newTracker);
        server.on("POST", "Tracker/ExistedPlus", ManageAccountService::existedTracker);
        server.on("POST", "Tracker/SingleField", r -> singleField(r, "trackers", "sssid", TRACKER_FIELDS));
        server.on("PUT", "Tracker/ID", ManageAccountService::changeId);
        server.on("DELETE", "Tracker/*/*", ManageAccountService::removeTracker);
    }

    /** A reply whose state is true and whose message is the code the caller tells apart. */
    private static JsonObject code(Request r, String code, Object value) {
        JsonObject envelope = r.ok(value);
        envelope.addProperty("message", code);
        return envelope;
    }

    private static JsonObject user(Request r, String account) {
        for (JsonElement row : r.table("users"))
            if (row.getAsJsonObject().get("userAccount").getAsString().equalsIgnoreCase(account))
                return row.getAsJsonObject();
        return null;
    }

    /**
     * A sub-user of the path's account from the UserInfo body; the value is its userAccountSec.
     * "-2": the account exists; "-6": more year credit than the parent holds.
     */
    static JsonObject newUser(Request r) {
        JsonObject parent = r.find("users", "userAccountSec", r.arg(0));
        String account = r.param("userAccount");
        if (parent == null || account == null || account.isEmpty())
            return r.fail("0");
        if (user(r, account) != null)
            return r.fail("-2");
        int days = r.intParam("userDayCredit", 0);
        if (days > parent.get("userDayCredit").getAsInt())
            return r.fail("-6");
        JsonObject row = new JsonObject();
        row.addProperty("userAccount", account);
        row.addProperty("password", r.param("userPassword"));
        row.addProperty("userAccountSec", "U" + account);
        row.addProperty("fatherAccount", r.arg(0));
        for (String key : new String[]{"userName", "userEmail", "userAddress", "userTelePhone", "userCellPhone", "userRemark"})
            row.addProperty(key, r.param(key));
        // year-count users come without an expiry: they keep their parent's
        row.addProperty("userExpiredTime", r.param("userExpiredTime") == null
                ? parent.get("userExpiredTime").getAsLong() : Long.parseLong(r.param("userExpiredTime")));
        row.addProperty("userTrackerLimit", Double.parseDouble(r.param("userTrackerLimit")));
        row.addProperty("userDayCredit", days);
        r.table("users").add(row);
        return r.ok("U" + account);
    }

    /**
     * Links the user of the account and password under fatherAccount; codes "-2" wrong account or
     * password, "-1" linked there already, "-3" the user is fatherAccount or above it.
     */
    static JsonObject oldUser(Request r) {
        JsonObject user = user(r, String.valueOf(r.param("userAccount")));
        String father = r.param("fatherAccount");
        if (r.find("users", "userAccountSec", father) == null)
            return r.fail("0");
        if (user == null || !user.get("password").getAsString().equals(r.param("userPassword")))
            return code(r, "-2", null);
        if (user.has("fatherAccount") && user.get("fatherAccount").getAsString().equals(father))
            return code(r, "-1", null);
        if (r.accounts(user.get("userAccountSec").getAsString()).contains(father))
            return code(r, "-3", null);
        user.addProperty("fatherAccount", father);
        return r.ok(UserService.userInfo(r, user));
    }

    /** Sets the field that key names of the row whose idKey is ssid to text (dates as shown). */
    static JsonObject singleField(Request r, String table, String idKey, Map<String, String> fields) throws ParseException {
        JsonObject row = r.find(table, idKey, r.param("ssid"));
        String field = fields.get(r.param("key"));
        String text = r.param("text");
        if (row == null || field == null || text == null)
            return r.fail("0");
        if (field.endsWith("Time"))
            row.addProperty(field, date(text));
        else if (row.has(field) && row.get(field).getAsJsonPrimitive().isNumber())
            row.addProperty(field, new BigDecimal(text));
        else
            row.addProperty(field, text);
        return r.ok("1");
    }

    /** A date as the app shows it ("MMM dd,yyyy" or "yyyy-MM-dd") or epoch milliseconds. */
    private static long date(String text) throws ParseException {
        if (text.matches("\\d+"))
            return Long.parseLong(text);
        if (text.matches("\\d{4}-\\d{2}-\\d{2}"))
            return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
        return new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH).parse(text).getTime();
    }

    /**
     * The whole profile of useraccount, a user under useraccount_main; pertrackerperyears years
     * are added to its day credit and kept in its purchase history.
     */
    static JsonObject update(Request r) {
        JsonObject user = r.find("users", "userAccountSec", r.param("useraccount"));
        if (user == null || !r.accounts(String.valueOf(r.param("useraccount_main"))).contains(r.param("useraccount")))
            return r.fail("0");
        String[][] keys = {{"username", "userName"}, {"cellphone", "userCellPhone"}, {"telephone", "userTelePhone"},
                {"email", "userEmail"}, {"address", "userAddress"}, {"remark", "userRemark"}};
        for (String[] key : keys)
            user.addProperty(key[1], r.param(key[0]));
        user.addProperty("userTrackerLimit", r.intParam("trackerlimit", 0));
        if (!String.valueOf(r.param("expiredtime")).isEmpty())
            user.addProperty("userExpiredTime", Long.parseLong(r.param("expiredtime")));
        int days = r.intParam("pertrackerperyears", 0) * 365;
        if (days != 0) {
            user.addProperty("userDayCredit", user.get("userDayCredit").getAsInt() + days);
            JsonObject credit = new JsonObject();
            credit.add("userAccountSec", user.get("userAccountSec"));
            credit.addProperty("buyTime", System.currentTimeMillis());
            credit.addProperty("buyDayValue", days);
            r.table("credits").add(credit);
        }
        return r.ok("1");
    }

    /** TransferInfo {buyTime, buyDayValue} of the account's purchases of year credit. */
    static JsonObject credit(Request r) {
        JsonArray credits = new JsonArray();
        for (JsonElement row : r.table("credits"))
            if (row.getAsJsonObject().get("userAccountSec").getAsString().equals(r.arg(0)))
                credits.add(Request.without(row.getAsJsonObject(), "userAccountSec"));
        return r.ok(credits);
    }

    /** TrackerTypeInfo {trackerTypeId, trackerTypeName} of each tracker model. */
    static JsonObject typeList(Request r) {
        JsonArray types = new JsonArray();
        for (JsonElement model : r.table("trackerModels")) {
            JsonObject type = new JsonObject();
            type.add("trackerTypeId", model.getAsJsonObject().get("trackerTypeId"));
            type.add("trackerTypeName", model.getAsJsonObject().get("trackerTypeName"));
            types.add(type);
        }
        return r.ok(types);
    }

    static JsonObject tracker(Request r) {
        JsonObject tracker = r.find("trackers", "sssid", r.arg(0));
        return tracker == null ? r.fail("0") : r.ok(TrackerService.trackerInfo(tracker));
    }

    /**
     * A tracker of the path's account from the SimpleTrackerInfo body; the value is its sssid.
     * "-2": the IMEI is registered; "-4": the account has its device limit (a negative one is none).
     */
    static JsonObject newTracker(Request r) {
        JsonObject user = r.find("users", "userAccountSec", r.arg(0));
        String imei = r.param("snImeiId");
        if (user == null || imei == null || imei.isEmpty())
            return r.fail("0");
        if (r.find("trackers", "snImeiId", imei) != null)
            return r.fail("-2");
        int count = 0;
        for (JsonElement row : r.table("trackers"))
            if (row.getAsJsonObject().get("fatherAccount").getAsString().equals(r.arg(0)))
                count++;
        double limit = user.get("userTrackerLimit").getAsDouble();
        if (limit >= 0 && count >= limit)
            return r.fail("-4");
        JsonObject tracker = new JsonObject();
        tracker.addProperty("sssid", "T" + imei);
        for (String key : new String[]{"snImeiId", "trackerName", "trackerSimNumber", "trackerPassword"})
            tracker.addProperty(key, r.param(key));
        tracker.addProperty("trackerTypeId", r.intParam("trackerTypeId", 0));
        tracker.addProperty("trackerIconName", "car");
        tracker.addProperty("trackerExpiredTime", Long.parseLong(r.param("trackerExpiredTime")));
        tracker.addProperty("fatherAccount", r.arg(0));
        tracker.addProperty("carId", 0);
        tracker.addProperty("driverId", 0);
        tracker.addProperty("deviceType", 0);
        tracker.addProperty("online", 0);
        r.table("trackers").add(tracker);
        return r.ok("T" + imei);
    }

    /**
     * Links the tracker of the IMEI, password and SIM to userAccount; "-2" when it is there
     * already, a refusal when the three don't match a tracker.
     */
    static JsonObject existedTracker(Request r) {
        JsonObject tracker = r.find("trackers", "snImeiId", r.param("imei"));
        if (tracker == null || !tracker.get("trackerPassword").getAsString().equals(r.param("password"))
                || !tracker.get("trackerSimNumber").getAsString().equals(r.param("simNo"))
                || r.find("users", "userAccountSec", r.param("userAccount")) == null)
            return r.fail("0");
        if (tracker.get("fatherAccount").getAsString().equals(r.param("userAccount")))
            return code(r, "-2", null);
        tracker.addProperty("fatherAccount", r.param("userAccount"));
        return r.ok(TrackerService.trackerInfo(tracker));
    }

    /**
     * The tracker ssid gets the IMEI newImei, and with it a new sssid (the value), which the rows
     * of the other tables follow; "-2" when another tracker has that IMEI.
     */
    static JsonObject changeId(Request r) {
        JsonObject tracker = r.find("trackers", "sssid", r.param("ssid"));
        String imei = r.param("newImei");
        if (tracker == null || imei == null || imei.length() < 15)
            return r.fail("0");
        if (r.find("trackers", "snImeiId", imei) != null)
            return r.fail("-2");
        String sssid = "T" + imei;
        for (Map.Entry<String, JsonElement> table : r.store.entrySet())
            if (table.getValue().isJsonArray())
                for (JsonElement row : table.getValue().getAsJsonArray())
                    if (row.isJsonObject())
                        for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet())
                            if (field.getValue().isJsonPrimitive() && field.getValue().getAsString().equals(r.param("ssid")))
                                field.setValue(new JsonPrimitive(sssid));
        tracker.addProperty("snImeiId", imei);
        return r.ok(sssid);
    }

    /** Removes the tracker (second path segment) of the account (first); the value is "1". */
    static JsonObject removeTracker(Request r) {
        JsonObject tracker = r.find("trackers", "sssid", r.arg(1));
        if (tracker == null || !tracker.get("fatherAccount").getAsString().equals(r.arg(0)))
            return r.fail("0");
        r.table("trackers").remove(tracker);
        return r.ok("1");
    }
}
