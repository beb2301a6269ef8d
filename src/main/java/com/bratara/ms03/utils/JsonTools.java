/*
 * Keeps one Gson instance, with a Date adapter and a SpeedInfo deserializer, and uses it in two
 * ways. toJSON and parseObject pass the whole text to Gson. The envelope methods first parse the
 * reply into a JsonObject tree and then read each member through fromJson. Those methods catch any
 * runtime failure and return a fresh, empty envelope instead of throwing. getMyFormatJsonObj
 * rewrites the key names on the tree and gives back text for a later parse.
 */
package com.bratara.ms03.utils;

import com.bratara.ms03.entity.IChart;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SpeedInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * JSON of request bodies and server replies, on Gson: fields are read and written by their Java
 * names, getters are never called. Every reply is one envelope {state, message, value, imei,
 * hasMore, currentPage, totalCount, headerValue}; a reply that does not parse gives an envelope
 * whose state is false. Dates are written as epoch milliseconds and read from milliseconds,
 * "/Date(ms+zzzz)/" or "yyyy-MM-dd HH:mm:ss".
 */
public class JsonTools {

    /**
     * matches() must cover the whole text. "/Date(1500+0800)/" gives group 1 = 1500, and a bare
     * "-5" matches too. The zone offset is matched but ignored.
     */
    private static final Pattern MILLIS = Pattern.compile("(?:/Date\\()?(-?\\d+)(?:[+-]\\d{4})?(?:\\)/)?");

    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null)
                out.nullValue();
            else
                out.value(date.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // Gson passes null tokens to a custom TypeAdapter that is not wrapped by nullSafe, so
            // the null is consumed here and gives a null Date.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            Matcher matcher = MILLIS.matcher(text);
            // nextString also returns a JSON number as its text, so plain numeric milliseconds
            // take this path.
            if (matcher.matches())
                return new Date(Long.parseLong(matcher.group(1)));
            // A new SimpleDateFormat on every call, because that class is not thread-safe. It
            // parses in the device's default time zone.
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
            } catch (ParseException e) {
                throw new JsonSyntaxException(text, e);
            }
        }
    }).registerTypeAdapter(SpeedInfo.class, new JsonDeserializer<SpeedInfo>() {
        // SpeedInfo is filled through its setters: setSpeed converts the speed to the journey unit
        @Override
        public SpeedInfo deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            SpeedInfo speedInfo = new SpeedInfo();
            // Only gpsTime and speed are read; every other field keeps SpeedInfo's default. A
            // missing speed throws NullPointerException, which the parse methods here catch like
            // any other runtime failure.
            speedInfo.setGpsTime(context.<Date>deserialize(json.getAsJsonObject().get("gpsTime"), Date.class));
            speedInfo.setSpeed(json.getAsJsonObject().get("speed").getAsInt());
            return speedInfo;
        }
    }).create();

    public static String toJSON(Object object) {
        return gson.toJson(object);
    }

    /**
     * ResultInfo.class is read as an envelope; any other class that does not parse throws.
     */
    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
        // The envelope path never throws. For ResultInfo, text that does not parse gives state
        // false rather than JSONException, and value holds Gson's untyped Object form: maps, lists
        // and doubles.
        if (clazz == ResultInfo.class)
            return clazz.cast(parseResultInfo(json, Object.class));
        // Gson errors and a result of null, such as from the JSON literal null, both reach the
        // throw below.
        try {
            T object = gson.fromJson(json, clazz);
            if (object != null)
                return object;
        } catch (RuntimeException e) {
        }
        throw new JSONException("not a " + clazz.getSimpleName());
    }

    public static <T> ResultInfo<T> parseResultInfo(String json, Class<T> clazz) {
        return parseEnvelope(json, clazz);
    }

    public static <T> ResultInfo<List<T>> parseResultInfoList(String json, Class<T> clazz) {
        // The element type is built at run time, so the list holds clazz objects instead of
        // untyped maps.
        return parseEnvelope(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    private static <T> ResultInfo<T> parseEnvelope(String json, Type type) {
        // The fields are filled in the order value, message, state. If any step throws, the catch
        // returns a fresh ResultInfo, so a half-filled one never escapes.
        ResultInfo<T> resultInfo = new ResultInfo<T>();
        try {
            JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
            resultInfo.setValue(JsonTools.<T>fromJson(envelope.get("value"), type));
            resultInfo.setMessage(JsonTools.<String>fromJson(envelope.get("message"), String.class));
            // A missing, null or false state all give false.
            resultInfo.setState(Boolean.TRUE.equals(fromJson(envelope.get("state"), Boolean.class)));
        } catch (RuntimeException e) {
            return new ResultInfo<T>();
        }
        return resultInfo;
    }

    /**
     * value and headerValue are both lists of clazz.
     */
    public static <T> ReportInfo<T> parseReportInfo(String json, Class<T> clazz) {
        ReportInfo<T> reportInfo = new ReportInfo<T>();
        try {
            // One list type, built from clazz, is used for both value and headerValue.
            Type listType = TypeToken.getParameterized(ArrayList.class, clazz).getType();
            JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
            reportInfo.setValue(JsonTools.<List<T>>fromJson(envelope.get("value"), listType));
            reportInfo.setHeaderValue(JsonTools.<List<IChart>>fromJson(envelope.get("headerValue"), listType));
            reportInfo.setImei(JsonTools.<String>fromJson(envelope.get("imei"), String.class));
            reportInfo.setHasMore(Boolean.TRUE.equals(fromJson(envelope.get("hasMore"), Boolean.class)));
            // A missing currentPage or totalCount becomes 0 through toInt, and a missing hasMore
            // becomes false.
            reportInfo.setCurrentPage(toInt(envelope.get("currentPage")));
            reportInfo.setTotalCount(toInt(envelope.get("totalCount")));
            reportInfo.setState(Boolean.TRUE.equals(fromJson(envelope.get("state"), Boolean.class)));
        } catch (RuntimeException e) {
            // Any failure, including a single bad list element, throws away the partly filled
            // report.
            return new ReportInfo<T>();
        }
        return reportInfo;
    }

    /**
     * Renames every snake_case key to camelCase ("start_location" to "startLocation"), so a
     * Google Directions reply fills RoutePlan's fields.
     */
    public static String getMyFormatJsonObj(String json) throws JSONException {
        try {
            return camelCaseKeys(JsonParser.parseString(json)).toString();
        } catch (RuntimeException e) {
            throw new JSONException(e.toString());
        }
    }

    /**
     * Walks arrays and objects recursively and builds new containers. Primitives and nulls are
     * returned unchanged.
     */
    private static JsonElement camelCaseKeys(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                array.add(camelCaseKeys(item));
            return array;
        }
        if (!element.isJsonObject())
            return element;
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            StringBuilder camelKey = new StringBuilder();
            // An underscore that has a next character is dropped, and that character is
            // upper-cased and skipped by ++i. So "a_b_c" gives "aBC", "a__b" gives "a_b", and a
            // trailing underscore stays. If two keys map to the same name, add keeps the later
            // one.
            for (int i = 0; i < key.length(); i++) {
                if (key.charAt(i) == '_' && i + 1 < key.length())
                    camelKey.append(Character.toUpperCase(key.charAt(++i)));
                else
                    camelKey.append(key.charAt(i));
            }
            object.add(camelKey.toString(), camelCaseKeys(entry.getValue()));
        }
        return object;
    }

    /**
     * A String is given any JSON as text: a string as it is, anything else as its JSON.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fromJson(JsonElement element, Type type) {
        if (element == null || element.isJsonNull())
            return null;
        // A String target accepts any element. A number message of 12 gives "12", and an object
        // gives its JSON text instead of a parse failure.
        if (type == String.class)
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        return gson.fromJson(element, type);
    }

    private static int toInt(JsonElement element) {
        // Gson reads a JSON number or a numeric string into Integer. A fraction or non-numeric
        // text throws and fails the whole report.
        Integer value = fromJson(element, Integer.class);
        return value == null ? 0 : value;
    }
}
