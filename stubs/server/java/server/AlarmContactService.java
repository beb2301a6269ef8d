// Part of the stand-in for the tracking platform's server (see PlatformServer): the accounts' alarm
// contacts (which events alert an account), /User/AlarmContactList and /User/AlarmContactPlus.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class AlarmContactService {

    static void register(PlatformServer server) {
        server.on("POST", "User/AlarmContactList", AlarmContactService::list);
        server.on("DELETE", "User/AlarmContactList/*", r -> SensorManageService.delete(r, "alarmContacts", "contactId"));
        server.on("POST", "User/AlarmContactPlus", AlarmContactService::add);
        server.on("PUT", "User/AlarmContactPlus", AlarmContactService::edit);
    }

    /** The login names of userAccountSec and the users under it. */
    static Set<String> logins(Request r, String userAccountSec) {
        Set<String> logins = new HashSet<>();
        for (String account : r.accounts(userAccountSec))
            logins.add(r.find("users", "userAccountSec", account).get("userAccount").getAsString());
        return logins;
    }

    /**
     * A page of the contacts whose account holds the key; with a securityAccount only those of that
     * account and the users under it.
     */
    static JsonObject list(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        Set<String> logins = r.param("securityAccount") == null ? null : logins(r, r.param("securityAccount"));
        JsonArray rows = new JsonArray();
        for (JsonElement row : r.table("alarmContacts")) {
            String account = row.getAsJsonObject().get("userAccount").getAsString();
            if ((logins == null || logins.contains(account)) && account.toLowerCase().contains(key))
                rows.add(row);
        }
        return r.page(rows);
    }

    /** Form {user_account (security account), send_msg_when_alarm, sendeventids, contacttype}: the account's one contact, mailed. */
    static JsonObject add(Request r) {
        JsonObject user = r.find("users", "userAccountSec", r.param("user_account"));
        if (user == null || r.find("alarmContacts", "userAccount", user.get("userAccount").getAsString()) != null)
            return r.fail("0");
        JsonObject contact = new JsonObject();
        int id = CustomDefineService.nextId(r.table("alarmContacts"), "contactId");
        contact.addProperty("contactId", id);
        contact.add("userAccount", user.get("userAccount"));
        contact.add("contactAccount", user.get("userEmail"));
        contact.addProperty("contactTypeId", r.intParam("contacttype", 0));
        contact.addProperty("sendMsgWhenAlarm", "1".equals(r.param("send_msg_when_alarm")));
        contact.addProperty("sendEventId", r.param("sendeventids"));
        r.table("alarmContacts").add(contact);
        return r.ok(String.valueOf(id));
    }

    /** JSON {contact_id, send_msg_when_alarm, user_account, send_event_id}: a contact of that account's tree. */
    static JsonObject edit(Request r) {
        JsonObject contact = r.find("alarmContacts", "contactId", r.param("contact_id"));
        if (contact == null || !logins(r, r.param("user_account")).contains(contact.get("userAccount").getAsString()))
            return r.fail("0");
        contact.addProperty("sendMsgWhenAlarm", Boolean.parseBoolean(r.param("send_msg_when_alarm")));
        contact.addProperty("sendEventId", r.param("send_event_id"));
        return r.ok(r.param("contact_id"));
    }
}
