package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the endpoints: the refusal for an unknown caller, list parameters,
 * paging, keyword and date filters, new guids, uploaded files, and seed dates given
 * relative to today ("@day-2 09:00:00" is two days ago at nine, "@ym-1" last month as yyyy-MM).
 */
final class TaskUtil {

    private static final Pattern RELATIVE = Pattern.compile("@(day|ym)([+-]\\d+)");

    private TaskUtil() {
    }

    static String guid(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    static JsonObject noUser() {
        return StandInServer.fail("100002", "用户不存在");
    }

    /** The records of a table, as objects. */
    static List<JsonObject> rows(StandInServer s, String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject first(StandInServer s, String table, String... keyValues) {
        List<JsonObject> found = s.find(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows from..from+size of a list, as a JSON array. */
    static JsonArray page(List<JsonObject> rows, int from, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) {
            size = Integer.MAX_VALUE;
        }
        for (int i = Math.max(from, 0); i < rows.size() && i - from < size; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    /** The page a request asks for by its row offset startRow and pageSize (all when no pageSize). */
    static JsonArray page(List<JsonObject> rows, StandInServer.Call call) {
        return page(rows, call.num("startRow", 0), call.num("pageSize", 0));
    }

    static JsonArray array(List<JsonObject> rows) {
        return page(rows, 0, 0);
    }

    /** A list parameter: a JSON array, or a string of values joined by |, comma or semicolon. */
    static List<String> list(StandInServer.Call call, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = call.params.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            e = new JsonParser().parse(e.getAsString());
        }
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.isJsonPrimitive() && !v.getAsString().trim().isEmpty()) {
                    out.add(v.getAsString().trim());
                }
            }
        } else {
            for (String v : e.getAsString().split("[|,;]")) {
                if (!v.trim().isEmpty()) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }

    /** A parameter holding a list of objects (a JSON array, or its text). */
    static List<JsonObject> objects(StandInServer.Call call, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = call.params.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            e = new JsonParser().parse(e.getAsString());
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.isJsonObject()) {
                    out.add(v.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** True when the keyword is empty or one of the fields holds it. */
    static boolean matches(JsonObject o, String keyword, String... keys) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (Records.str(o, k).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The date part (yyyy-MM-dd) of a time, with / or no separators accepted. */
    static String day(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim().replace('/', '-');
        if (t.matches("\\d{8}.*")) {
            t = t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
        }
        return t.length() >= 10 ? t.substring(0, 10) : t;
    }

    /** True when the time's day lies within start..end (either bound may be empty). */
    static boolean within(String time, String start, String end) {
        String d = day(time);
        if (start != null && !start.trim().isEmpty() && d.compareTo(day(start)) < 0) {
            return false;
        }
        return end == null || end.trim().isEmpty() || d.compareTo(day(end)) <= 0;
    }

    /**
     * True when the project lies in the area picked in SelectOrgActivity: no area given, the record's
     * own area guid, or a department of that area (table "departments") for the project.
     */
    static boolean inArea(StandInServer s, JsonObject record, String areaKey, String parentDepGuid, String projectGuid) {
        if (parentDepGuid == null || parentDepGuid.isEmpty()) {
            return true;
        }
        if (Records.str(record, areaKey).equalsIgnoreCase(parentDepGuid)) {
            return true;
        }
        for (JsonObject dep : rows(s, "departments")) {
            if (Records.str(dep, "depParentGuid").equalsIgnoreCase(parentDepGuid)
                    && Records.str(dep, "depProjectGuid").equalsIgnoreCase(projectGuid)) {
                return true;
            }
        }
        return false;
    }

    /** The address the stand-in serves an uploaded file at. */
    static String fileUrl(String name) {
        return System.getProperty("steward.server", "") + "/files/" + name;
    }

    /** The names of the files a request uploaded (multipart parts) or listed under filesKey. */
    static List<String> fileNames(StandInServer.Call call, String filesKey, String nameKey) {
        List<String> names = new ArrayList<>(call.files.keySet());
        for (JsonObject f : objects(call, filesKey)) {
            String name = Records.str(f, nameKey);
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** Puts dates given relative to today into the string fields of the named tables. */
    static void resolveDates(StandInServer s, String... tables) {
        for (String t : tables) {
            for (JsonElement e : s.table(t)) {
                resolve(e.getAsJsonObject());
            }
        }
    }

    private static void resolve(JsonObject o) {
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonObject()) {
                resolve(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        resolve(x.getAsJsonObject());
                    }
                }
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().contains("@")) {
                f.setValue(new JsonPrimitive(relative(v.getAsString())));
            }
        }
    }

    private static String relative(String value) {
        Matcher m = RELATIVE.matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            int n = Integer.parseInt(m.group(2).replace("+", ""));
            if (m.group(1).equals("day")) {
                c.add(Calendar.DAY_OF_MONTH, n);
                m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()));
            } else {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, n);
                m.appendReplacement(out, new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime()));
            }
        }
        m.appendTail(out);
        return out.toString();
    }
}
