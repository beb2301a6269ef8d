// Part of the stand-in for the tracking platform's server (see PlatformServer): one request, its
// path arguments, form fields and JSON body, the store it is answered from, and the reply envelope
// {state, message, value, imei, hasMore, currentPage, totalCount, headerValue} the app parses.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public final JsonObject store;
    public final JsonElement json;
    /** The body as it came, for the requests that are not text. */
    public final byte[] bytes;
    private final List<String> args;
    private final Map<String, String> form = new HashMap<>();
    /** The file parts of a multipart/form-data body, by part name. */
    public final Map<String, byte[]> files = new HashMap<>();

    Request(JsonObject store, List<String> args, String query, String contentType, byte[] bytes) {
        this.store = store;
        this.args = args;
        this.bytes = bytes;
        String body = new String(bytes, StandardCharsets.UTF_8);
        String trimmed = body.trim();
        boolean isForm = contentType != null && contentType.contains("form-urlencoded");
        json = !isForm && (trimmed.startsWith("{") || trimmed.startsWith("[")) ? JsonParser.parseString(trimmed) : null;
        parseForm(query);
        if (isForm)
            parseForm(body);
        if (contentType != null && contentType.startsWith("multipart/form-data"))
            parseMultipart(contentType, bytes);
    }

    /** The text parts of a multipart body go to the form fields, the parts with a filename to files. */
    private void parseMultipart(String contentType, byte[] bytes) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps every byte to one char and back, so file bytes come through unchanged
        for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find() || !part.endsWith("\r\n"))
                continue;
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, end).contains("filename="))
                files.put(name.group(1), content);
            else
                form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The path segment that the route's i-th "*" took. */
    public String arg(int i) {
        return args.get(i);
    }

    /** A form field, else a member of the JSON body object; null when neither has it. */
    public String param(String name) {
        if (form.containsKey(name))
            return form.get(name);
        if (json != null && json.isJsonObject()) {
            JsonElement value = json.getAsJsonObject().get(name);
            if (value != null && !value.isJsonNull())
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return null;
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    /** Comma list param as a set; empty when absent. */
    public Set<String> listParam(String name) {
        Set<String> set = new LinkedHashSet<>();
        String value = param(name);
        if (value != null)
            for (String item : value.split(","))
                if (!item.trim().isEmpty())
                    set.add(item.trim());
        return set;
    }

    /** A list of the store, added when missing so that writes can append to it. */
    public JsonArray table(String name) {
        if (!store.has(name))
            store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    /** The first row of table whose key has value (compared as text), or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement row : table(table))
            if (value != null && row.getAsJsonObject().has(key)
                    && value.equals(row.getAsJsonObject().get(key).getAsString()))
                return row.getAsJsonObject();
        return null;
    }

    /** userAccountSec and those of all the users under it: whose data that account reads. */
    public Set<String> accounts(String userAccountSec) {
        Set<String> accounts = new HashSet<>();
        if (find("users", "userAccountSec", userAccountSec) == null)
            return accounts;
        accounts.add(userAccountSec);
        for (int size = 0; size != accounts.size(); ) {
            size = accounts.size();
            for (JsonElement user : table("users"))
                if (user.getAsJsonObject().has("fatherAccount")
                        && accounts.contains(user.getAsJsonObject().get("fatherAccount").getAsString()))
                    accounts.add(user.getAsJsonObject().get("userAccountSec").getAsString());
        }
        return accounts;
    }

    /** Rows of table owned (fatherAccount) by userAccountSec or a user under it. */
    public JsonArray owned(String table, String userAccountSec) {
        Set<String> accounts = accounts(userAccountSec);
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table))
            if (accounts.contains(row.getAsJsonObject().get("fatherAccount").getAsString()))
                rows.add(row);
        return rows;
    }

    /** The row of table whose key has value when userAccountSec or a user under it owns it, else null. */
    public JsonObject find(String table, String key, String value, String userAccountSec) {
        JsonObject row = find(table, key, value);
        return row != null && accounts(userAccountSec).contains(row.get("fatherAccount").getAsString()) ? row : null;
    }

    /** Rows of table owned by the request's securityAccount whose field holds its key (any case). */
    public JsonArray search(String table, String field) {
        String key = param("key") == null ? "" : param("key").toLowerCase();
        JsonArray rows = new JsonArray();
        for (JsonElement row : owned(table, param("securityAccount")))
            if (row.getAsJsonObject().get(field).getAsString().toLowerCase().contains(key))
                rows.add(row);
        return rows;
    }

    /** One more than the highest key of table's rows. */
    public int nextId(String table, String key) {
        int id = 0;
        for (JsonElement row : table(table))
            id = Math.max(id, row.getAsJsonObject().get(key).getAsInt());
        return id + 1;
    }

    /**
     * Removes the rows of table whose key is one of the comma list ids and that userAccountSec (or a
     * user under it) owns; the value is the ids removed, a refusal when there were none.
     */
    public JsonObject remove(String table, String key, String ids, String userAccountSec) {
        List<String> removed = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject row = find(table, key, id, userAccountSec);
            if (row != null) {
                table(table).remove(row);
                removed.add(id);
            }
        }
        return removed.isEmpty() ? fail("0") : ok(String.join(",", removed));
    }

    /** A copy of row without the store-only keys. */
    public static JsonObject without(JsonObject row, String... keys) {
        JsonObject copy = row.deepCopy();
        for (String key : keys)
            copy.remove(key);
        return copy;
    }

    public JsonObject ok(Object value) {
        return envelope(true, "1", value);
    }

    /** A refusal; message is the code that the caller tells apart ("0" when there is none). */
    public JsonObject fail(String message) {
        return envelope(false, message, null);
    }

    /** One page of rows, by the request's startIndex and pageSize; currentPage counts from 1. */
    public JsonObject page(JsonArray rows) {
        int start = intParam("startIndex", 0);
        int size = intParam("pageSize", 20);
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + size); i++)
            page.add(rows.get(i));
        JsonObject envelope = envelope(true, "1", page);
        envelope.addProperty("hasMore", start + size < rows.size());
        envelope.addProperty("currentPage", size > 0 ? start / size + 1 : 1);
        envelope.addProperty("totalCount", rows.size());
        return envelope;
    }

    private JsonObject envelope(boolean state, String message, Object value) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("state", state);
        envelope.addProperty("message", message);
        if (value != null)
            envelope.add("value", new Gson().toJsonTree(value));
        envelope.addProperty("imei", param("imei"));
        envelope.addProperty("hasMore", false);
        envelope.addProperty("currentPage", 1);
        envelope.addProperty("totalCount", value instanceof JsonArray ? ((JsonArray) value).size() : 0);
        envelope.add("headerValue", new JsonArray());
        return envelope;
    }
}
