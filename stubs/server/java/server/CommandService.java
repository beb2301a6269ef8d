// Part of the stand-in for the tracking platform's server (see PlatformServer): the Command service,
// /Command/... (the queue of commands sent to the trackers, their replies, firmware updates), and
// /Tracker/Command (the codes a tracker takes). The trackers' side of the command protocol is data:
// each of "trackerModels" lists the codes it takes and, for each, the replies its trackers give and
// how long after the command ("after", ms); a code with no replies is never answered and times out
// after its "commandTimeouts". "trackerStates" holds what the trackers report back.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandService {

    static void register(PlatformServer server) {
        server.on("POST", "Tracker/Command", CommandService::codes);
        server.on("POST", "Command/SendCommands/*", CommandService::send);
        server.on("POST", "Command/ResponseResult/*", CommandService::results);
        server.on("POST", "Command/OTA/NewOTAFileName", CommandService::firmware);
    }

    /** The codes that every tracker in sssids of the account suid takes, as the text of a JSON array. */
    static JsonObject codes(Request r) {
        Set<String> sssids = r.listParam("sssids");
        List<String> codes = null;
        for (JsonElement tracker : r.owned("trackers", r.param("suid"))) {
            if (!sssids.contains(tracker.getAsJsonObject().get("sssid").getAsString()))
                continue;
            JsonObject model = model(r, tracker.getAsJsonObject());
            List<String> taken = new ArrayList<>(model == null ? Set.of() : model.getAsJsonObject("commands").keySet());
            if (codes != null)
                taken.retainAll(codes);
            codes = taken;
        }
        JsonArray value = new JsonArray();
        if (codes != null)
            codes.forEach(value::add);
        return r.ok(value.toString());
    }

    /**
     * Queues each CommandInfo for its tracker (-989 when the account has no such tracker, -1000 when
     * it is offline); the value is the offline trackers' sssids.
     */
    static JsonObject send(Request r) {
        JsonArray offline = new JsonArray();
        JsonArray trackers = r.owned("trackers", r.arg(0));
        for (JsonElement element : r.json.getAsJsonArray()) {
            JsonObject info = element.getAsJsonObject();
            String sssid = info.get("imeiNO").getAsString();
            JsonObject command = new JsonObject();
            command.addProperty("sssid", sssid);
            command.add("commandCode", info.get("commandCode"));
            command.addProperty("commandParameter", info.has("commandParameter") ? info.get("commandParameter").getAsString() : "");
            command.addProperty("account", r.arg(0));
            command.addProperty("sentTime", System.currentTimeMillis());
            JsonObject tracker = null;
            for (JsonElement row : trackers)
                if (row.getAsJsonObject().get("sssid").getAsString().equals(sssid))
                    tracker = row.getAsJsonObject();
            if (tracker == null) {
                command.addProperty("status", -989);
            } else if (!tracker.has("online") || tracker.get("online").getAsInt() != 100) {
                command.addProperty("status", -1000);
                offline.add(sssid);
            }
            r.table("commands").add(command);
        }
        return r.ok(offline);
    }

    /** CommandStateInfo of the last command sent to each tracker of the path that has one. */
    static JsonObject results(Request r) {
        JsonArray states = new JsonArray();
        for (String sssid : r.arg(0).split(",")) {
            JsonObject last = null;
            for (JsonElement row : r.table("commands"))
                if (row.getAsJsonObject().get("sssid").getAsString().equals(sssid))
                    last = row.getAsJsonObject();
            if (last != null)
                states.add(state(r, last));
        }
        return r.ok(states);
    }

    /** The tracker's last reply to the command by now, "sending" before it, -2 once its time is over. */
    static JsonObject state(Request r, JsonObject command) {
        JsonObject state = new JsonObject();
        state.add("sssId", command.get("sssid"));
        state.add("commandId", command.get("commandCode"));
        state.addProperty("responseText", "");
        if (command.has("status")) {
            state.add("status", command.get("status"));
            return state;
        }
        String code = command.get("commandCode").getAsString();
        JsonObject tracker = r.find("trackers", "sssid", command.get("sssid").getAsString());
        JsonObject model = model(r, tracker);
        JsonArray replies = model == null ? null : model.getAsJsonObject("commands").getAsJsonArray(code);
        long elapsed = System.currentTimeMillis() - command.get("sentTime").getAsLong();
        JsonObject reply = null;
        for (JsonElement step : replies == null ? new JsonArray() : replies)
            if (step.getAsJsonObject().get("after").getAsLong() <= elapsed)
                reply = step.getAsJsonObject();
        if (reply == null) {
            JsonObject timeouts = r.store.getAsJsonObject("commandTimeouts");
            long timeout = (timeouts.has(code) ? timeouts.get(code) : timeouts.get("default")).getAsLong();
            state.addProperty("status", elapsed >= timeout ? -2 : 0);
            return state;
        }
        JsonObject trackerState = trackerState(r, tracker.get("sssid").getAsString());
        if (reply.has("set"))
            for (Map.Entry<String, JsonElement> set : reply.getAsJsonObject("set").entrySet())
                trackerState.addProperty(set.getKey(), fill(r, set.getValue().getAsString(), command, tracker));
        if (reply.has("code"))
            state.add("commandId", reply.get("code"));
        state.addProperty("status", reply.has("status") ? reply.get("status").getAsInt() : 1);
        state.addProperty("responseText", fill(r, reply.get("text").getAsString(), command, tracker));
        return state;
    }

    /**
     * A reply text with its {names} filled: param (the command's parameter), param0, param1, ... (its
     * comma-separated parts), else the tracker's state, its row, its last location or its model.
     */
    static String fill(Request r, String text, JsonObject command, JsonObject tracker) {
        String parameter = command.get("commandParameter").getAsString();
        String[] parts = parameter.split(",", -1);
        JsonObject[] sources = {trackerState(r, tracker.get("sssid").getAsString()), tracker,
                tracker.getAsJsonObject("lastLocation"), model(r, tracker)};
        Matcher matcher = Pattern.compile("\\{(\\w+)}").matcher(text);
        StringBuilder filled = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = "";
            if (name.equals("param"))
                value = parameter;
            else if (name.matches("param\\d+"))
                value = Integer.parseInt(name.substring(5)) < parts.length ? parts[Integer.parseInt(name.substring(5))] : "";
            else
                for (JsonObject source : sources)
                    if (value.isEmpty() && source != null && source.has(name))
                        value = source.get(name).getAsString();
            matcher.appendReplacement(filled, Matcher.quoteReplacement(value));
        }
        return matcher.appendTail(filled).toString();
    }

    /** What the tracker has reported back, a row of "trackerStates" (added when it has none yet). */
    static JsonObject trackerState(Request r, String sssid) {
        JsonObject state = r.find("trackerStates", "sssid", sssid);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("sssid", sssid);
            r.table("trackerStates").add(state);
        }
        return state;
    }

    /** The tracker's model; null for a type that has none (its trackers take no commands). */
    static JsonObject model(Request r, JsonObject tracker) {
        return r.find("trackerModels", "trackerTypeId", tracker.get("trackerTypeId").getAsString());
    }

    /**
     * OTAInfo of the account's trackers in the condition's imeiArray whose name holds its key, by model:
     * the firmware each runs and the model's update file, if it has one.
     */
    static JsonObject firmware(Request r) {
        Set<String> asked = new HashSet<>();
        r.json.getAsJsonObject().getAsJsonArray("imeiArray").forEach(sssid -> asked.add(sssid.getAsString()));
        String key = r.param("key") == null ? "" : r.param("key").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : r.owned("trackers", r.param("securityAccount"))) {
            JsonObject tracker = row.getAsJsonObject();
            String sssid = tracker.get("sssid").getAsString();
            JsonObject model = model(r, tracker);
            if (!asked.contains(sssid) || model == null || !tracker.get("trackerName").getAsString().toLowerCase().contains(key))
                continue;
            JsonObject info = new JsonObject();
            info.addProperty("sssId", sssid);
            info.add("trackerName", tracker.get("trackerName"));
            info.add("trackerTypeId", model.get("trackerTypeId"));
            info.add("trueTypeId", model.get("trackerTypeId"));
            info.add("trackerTypeName", model.get("trackerTypeName"));
            JsonObject state = trackerState(r, sssid);
            info.addProperty("firmwareVer", state.has("firmwareVer") ? state.get("firmwareVer").getAsString() : "");
            info.add("firmwareToVer", model.get("otaFile"));
            rows.add(info);
        }
        rows.sort((a, b) -> a.get("trackerTypeName").getAsString().compareTo(b.get("trackerTypeName").getAsString()));
        JsonArray page = new JsonArray();
        rows.forEach(page::add);
        return r.page(page);
    }
}
