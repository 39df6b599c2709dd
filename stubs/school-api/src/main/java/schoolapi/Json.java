package schoolapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** JSON helpers shared by all endpoint classes. */
public final class Json {
    /** Writes nulls, so every field of a reply shape is present. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** Any object as a JSON tree (JsonElement as is, null as JsonNull). */
    public static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** obj("id", 1, "name", "x", ...): an object from key/value pairs. */
    public static JsonObject obj(Object... keyValues) {
        if (keyValues.length % 2 != 0) throw new IllegalArgumentException("obj needs key/value pairs");
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), tree(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(tree(o));
        return a;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    public static JsonObject parseObject(String text) {
        return GSON.fromJson(text, JsonObject.class);
    }

    /** {"message": message, "code": code}. */
    public static JsonObject message(int code, String message) {
        return obj("message", message, "code", code);
    }

    /** {data: [row], message, code: 201}: a write's reply in the list responses' shape. */
    public static JsonObject one(JsonObject row, String message) {
        JsonArray data = new JsonArray();
        data.add(row);
        return obj("data", data, "message", message, "code", 201);
    }

    /** Base64 of the element's JSON text (UTF-8): how the login reply encodes user, company, ... */
    public static String base64(JsonElement e) {
        return Base64.getEncoder().encodeToString(GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    // ---- reading fields (null-safe; a missing or null field gives the fallback) ----------------

    public static boolean has(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull();
    }

    public static String str(JsonObject o, String field) {
        return has(o, field) ? o.get(field).getAsString() : null;
    }

    public static long lng(JsonObject o, String field) {
        return has(o, field) ? o.get(field).getAsLong() : 0L;
    }

    public static Long lngOrNull(JsonObject o, String field) {
        return has(o, field) ? Long.valueOf(o.get(field).getAsLong()) : null;
    }

    public static int integer(JsonObject o, String field) {
        return has(o, field) ? o.get(field).getAsInt() : 0;
    }

    public static double dbl(JsonObject o, String field) {
        return has(o, field) ? o.get(field).getAsDouble() : 0.0;
    }

    public static boolean bool(JsonObject o, String field) {
        if (!has(o, field)) return false;
        JsonElement e = o.get(field);
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        return "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    public static JsonObject object(JsonObject o, String field) {
        return has(o, field) && o.get(field).isJsonObject() ? o.getAsJsonObject(field) : null;
    }

    public static JsonArray array(JsonObject o, String field) {
        return has(o, field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** The strings of an array field. */
    public static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<String>();
        for (JsonElement e : array(o, field)) out.add(e.getAsString());
        return out;
    }

    /** The numbers of an array field. */
    public static List<Long> longs(JsonObject o, String field) {
        List<Long> out = new ArrayList<Long>();
        for (JsonElement e : array(o, field)) out.add(e.getAsLong());
        return out;
    }

    /** Whether an array field holds the number. */
    public static boolean contains(JsonObject o, String field, long value) {
        for (JsonElement e : array(o, field)) {
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsLong() == value) return true;
        }
        return false;
    }

    // ---- list replies -------------------------------------------------------------------------

    /**
     * A list reply in the shape of the app's list responses:
     * {"data": [...], "links": {...}, "meta": {"total": n, ...}, "message": ..., "code": 200}.
     * Honours the query fields the app sends: sortBy + descending (sorts by that field when the
     * rows have it), rowsPerPage (0, -1 or absent = all rows) and page (from 1).
     */
    public static JsonObject page(Request req, List<JsonObject> rows, String message) {
        List<JsonObject> list = new ArrayList<JsonObject>(rows);
        String sortBy = req == null ? null : req.query("sortBy");
        if (sortBy != null && !sortBy.isEmpty()) {
            sort(list, sortBy, "true".equalsIgnoreCase(req.query("descending")));
        }
        int total = list.size();
        int perPage = req == null ? 0 : req.queryInt("rowsPerPage", req.queryInt("per_page", 0));
        if (perPage <= 0) perPage = Math.max(total, 1);
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        int page = req == null ? 1 : Math.max(1, req.queryInt("page", 1));
        int from = Math.min((page - 1) * perPage, total);
        int to = Math.min(from + perPage, total);
        JsonArray data = new JsonArray();
        for (JsonObject o : list.subList(from, to)) data.add(o);
        String path = req == null ? "" : req.url(req.rawPath());
        JsonObject links = obj(
                "first", path + "?page=1",
                "last", path + "?page=" + lastPage,
                "prev", page > 1 ? path + "?page=" + (page - 1) : null,
                "next", page < lastPage ? path + "?page=" + (page + 1) : null);
        JsonObject meta = obj(
                "current_page", page,
                "from", total == 0 ? null : Integer.valueOf(from + 1),
                "last_page", lastPage,
                "path", path,
                "per_page", perPage,
                "to", total == 0 ? null : Integer.valueOf(to),
                "total", total);
        return obj("data", data, "links", links, "meta", meta, "message", message, "code", 200);
    }

    /** Sorts rows by a field: numbers by value, everything else as text; missing values first. */
    public static void sort(List<JsonObject> rows, final String field, boolean descending) {
        Comparator<JsonObject> c = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                boolean ha = has(a, field), hb = has(b, field);
                if (!ha || !hb) return ha == hb ? 0 : (ha ? 1 : -1);
                JsonElement x = a.get(field), y = b.get(field);
                if (x.isJsonPrimitive() && y.isJsonPrimitive()
                        && x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
                    return Double.compare(x.getAsDouble(), y.getAsDouble());
                }
                return (x.isJsonPrimitive() ? x.getAsString() : x.toString())
                        .compareTo(y.isJsonPrimitive() ? y.getAsString() : y.toString());
            }
        };
        Collections.sort(rows, descending ? Collections.reverseOrder(c) : c);
    }
}
