package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Small helpers the endpoint classes share: reading fields, paging, copying records, times, guids.
 */
final class Records {

    private Records() {
    }

    /** A field as text, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int dflt) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Guids compare without case (some screens send them upper-cased). */
    static boolean same(String a, String b) {
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** The first record of a table whose field equals the value (ignoring case), or null. */
    static JsonObject first(StandInServer s, String table, String key, String value) {
        for (JsonElement e : s.table(table)) {
            if (same(str(e.getAsJsonObject(), key), value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** All records of a table whose field equals the value (ignoring case). */
    static List<JsonObject> all(StandInServer s, String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (same(str(e.getAsJsonObject(), key), value)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array) {
            found.add(e.getAsJsonObject());
        }
        return found;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String guid() {
        return UUID.randomUUID().toString();
    }

    /** One more than the largest number in the field. */
    static int nextId(StandInServer s, String table, String key) {
        int max = 0;
        for (JsonElement e : s.table(table)) {
            max = Math.max(max, num(e.getAsJsonObject(), key, 0));
        }
        return max + 1;
    }

    static JsonObject employee(StandInServer s, String empGuid) {
        return first(s, "employees", "empGuid", empGuid);
    }

    /** The caller's employee record (from empGuid, sent with every request), or null. */
    static JsonObject caller(StandInServer s, StandInServer.Call call) {
        return employee(s, call.str("empGuid"));
    }

    static String name(StandInServer s, String empGuid) {
        return str(employee(s, empGuid), "empCnName");
    }

    /** A parameter that holds a JSON object (sent inside the body), or null. */
    static JsonObject object(StandInServer.Call call, String key) {
        JsonElement e = call.params.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().startsWith("{")) {
            e = new com.google.gson.JsonParser().parse(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A parameter that holds a JSON array, or an empty array. */
    static JsonArray arrayParam(StandInServer.Call call, String key) {
        JsonElement e = call.params.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().startsWith("[")) {
            e = new com.google.gson.JsonParser().parse(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * The address a file of the request is served back at: a part named by the file's name is kept
     * under that name too (the part's own file name may differ). "" when no such file came.
     */
    static String fileUrl(StandInServer s, StandInServer.Call call, String fileName) {
        if (call.files.containsKey(fileName)) {
            s.storedFiles.put(fileName, call.files.get(fileName));
        }
        return s.storedFiles.containsKey(fileName) ? s.baseUrl() + "/files/" + fileName : "";
    }

    /** A form value: FormPostRequest encodes its values once and Volley once more, so a second decoding is due. */
    static String formValue(StandInServer.Call call, String key) {
        String value = call.str(key);
        try {
            return value.contains("%") ? java.net.URLDecoder.decode(value, "UTF-8") : value;
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * FileUploader sends a plain form (not multipart) when it has no file: its `paramters` JSON then
     * comes as one field, whose members are merged here as the frame does for multipart bodies.
     */
    static void expand(StandInServer.Call call) {
        String json = call.str("paramters");
        if (json.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : new com.google.gson.JsonParser().parse(json).getAsJsonObject().entrySet()) {
                if (!call.params.has(e.getKey())) {
                    call.params.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** Copies the fields of from into into (all of them, or only those named). */
    static void merge(JsonObject into, JsonObject from, String... keys) {
        if (from == null) {
            return;
        }
        if (keys.length == 0) {
            for (java.util.Map.Entry<String, JsonElement> e : from.entrySet()) {
                into.add(e.getKey(), e.getValue());
            }
        }
        for (String key : keys) {
            if (from.has(key)) {
                into.add(key, from.get(key));
            }
        }
    }
}
