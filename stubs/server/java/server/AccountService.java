// Part of the stand-in for the tracking platform's server (see PlatformServer): the account jobs of
// the User and Tracker services (forgot password, passwords, one's own info) and the Route service
// (/User/checkServer/<code> on the route host), which tells the server that a server code stands for.
package server;

import com.google.gson.JsonObject;

public class AccountService {

    static void register(PlatformServer server) {
        server.on("POST", "User/FindPassword", AccountService::findPassword);
        server.on("POST", "User/Password/Validation", AccountService::validPassword);
        server.on("PUT", "User/Password", AccountService::changePassword);
        server.on("PUT", "Tracker/Password", AccountService::changeTrackerPassword);
        server.on("POST", "User/info", AccountService::info);
        server.on("POST", "User/checkServer/*", AccountService::checkServer);
    }

    /** "1" when the account exists and has an e-mail address to send its password to, else "0". */
    static JsonObject findPassword(Request r) {
        JsonObject user = r.find("users", "userAccount", r.param("userAccount"));
        boolean sent = user != null && user.has("userEmail") && !user.get("userEmail").getAsString().isEmpty();
        if (sent)
            r.table("passwordMails").add(user.get("userEmail"));
        return r.ok(sent ? "1" : "0");
    }

    static JsonObject validPassword(Request r) {
        JsonObject user = r.find("users", "userAccountSec", r.param("securityAccount"));
        return user != null && user.get("password").getAsString().equals(r.param("oldPassword")) ? r.ok("1") : r.fail("0");
    }

    static JsonObject changePassword(Request r) {
        return change(r, r.find("users", "userAccountSec", r.param("securityAccount")), "password");
    }

    static JsonObject changeTrackerPassword(Request r) {
        return change(r, r.find("trackers", "sssid", r.param("ssid")), "trackerPassword");
    }

    /** Sets key of row to newPassword when oldPassword is its current value. */
    private static JsonObject change(Request r, JsonObject row, String key) {
        if (row == null || !row.get(key).getAsString().equals(r.param("oldPassword")))
            return r.fail("0");
        row.addProperty(key, r.param("newPassword"));
        return r.ok("1");
    }

    static JsonObject info(Request r) {
        JsonObject user = r.find("users", "userAccountSec", r.param("usid"));
        return user == null ? r.fail("0") : r.ok(UserService.userInfo(r, user));
    }

    /** RouteAddress {apiUrl, port} of the server code; "0" for an unknown one. */
    static JsonObject checkServer(Request r) {
        JsonObject server = r.find("serverCodes", "code", r.arg(0));
        return server == null ? r.fail("0") : r.ok(Request.without(server, "code"));
    }
}
