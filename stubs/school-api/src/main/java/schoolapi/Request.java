package schoolapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as a handler sees it: path parameters, query, form fields (url-encoded or
 * multipart), files, JSON body, the app's headers (Authorization, Batch, Role, Domain, Device) and
 * the caller resolved from the token.
 */
public final class Request {
    private final SchoolApi api;
    private final String method;
    private final String rawPath;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
    private final List<Multipart.Part> parts = new ArrayList<Multipart.Part>();
    private final byte[] body;
    final Map<String, String> pathParams = new LinkedHashMap<String, String>();

    Request(SchoolApi api, HttpExchange ex) throws IOException {
        this.api = api;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.rawPath = ex.getRequestURI().getRawPath();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue());
        }
        this.query = parseUrlEncoded(ex.getRequestURI().getRawQuery());
        this.body = readAll(ex.getRequestBody());
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
        } else if (lower.startsWith("multipart/")) {
            parts.addAll(Multipart.parse(body, Multipart.boundary(type)));
            for (Multipart.Part p : parts) {
                if (!p.isFile()) add(form, p.name, p.text());
            }
        }
    }

    public Store store() {
        return api.store();
    }

    public SchoolApi api() {
        return api;
    }

    public String method() {
        return method;
    }

    public String rawPath() {
        return rawPath;
    }

    // ---- path --------------------------------------------------------------------------------

    /** A {name} segment of the route's pattern. */
    public String path(String name) {
        return pathParams.get(name);
    }

    public long pathLong(String name) {
        String v = path(name);
        try {
            return Long.parseLong(v);
        } catch (RuntimeException e) {
            throw ApiError.notFound("Not found");
        }
    }

    // ---- query -------------------------------------------------------------------------------

    /** The first value of a query field, or null. */
    public String query(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** All values of a query field (the app sometimes sends one name twice). */
    public List<String> queries(String name) {
        List<String> v = query.get(name);
        return v == null ? Collections.<String>emptyList() : Collections.unmodifiableList(v);
    }

    public int queryInt(String name, int fallback) {
        return toInt(query(name), fallback);
    }

    /** A number from the query; null when absent, blank, "null", "all" or not a number. */
    public Long queryLong(String name) {
        return toLong(query(name));
    }

    // ---- form and files ----------------------------------------------------------------------

    /** A form field (url-encoded or multipart text part); 422 when missing or blank. */
    public String form(String name) {
        String v = formOrNull(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.invalid("The " + name.replace('_', ' ') + " field is required.");
        return v;
    }

    /** A form field, or null. */
    public String formOrNull(String name) {
        List<String> v = form.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> forms(String name) {
        List<String> v = form.get(name);
        return v == null ? Collections.<String>emptyList() : Collections.unmodifiableList(v);
    }

    public Long formLong(String name) {
        return toLong(formOrNull(name));
    }

    /** A query or form field, whichever is present (query first). */
    public String param(String name) {
        String q = query(name);
        return q != null ? q : formOrNull(name);
    }

    /** The first file part of that name (or of name + "[]"), or null. */
    public Multipart.Part file(String name) {
        List<Multipart.Part> f = files(name);
        return f.isEmpty() ? null : f.get(0);
    }

    /** File parts of that name, or of name + "[]" (Retrofit lists of parts). */
    public List<Multipart.Part> files(String name) {
        List<Multipart.Part> out = new ArrayList<Multipart.Part>();
        for (Multipart.Part p : parts) {
            if (p.isFile() && (p.name.equals(name) || p.name.equals(name + "[]"))) out.add(p);
        }
        return out;
    }

    /** Every multipart part, in order. */
    public List<Multipart.Part> parts() {
        return Collections.unmodifiableList(parts);
    }

    public byte[] body() {
        return body;
    }

    /** The body parsed as JSON (for JSON posts); null when empty. */
    public JsonElement json() {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return null;
        try {
            return new JsonParser().parse(s);
        } catch (RuntimeException e) {
            throw ApiError.invalid("The body is not valid JSON.");
        }
    }

    // ---- headers -----------------------------------------------------------------------------

    public String header(String name) {
        List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The Authorization header's token ("Bearer " prefix dropped), or null when blank. */
    public String token() {
        String a = header("Authorization");
        if (a == null) return null;
        a = a.trim();
        if (a.regionMatches(true, 0, "Bearer ", 0, 7)) a = a.substring(7).trim();
        return a.isEmpty() ? null : a;
    }

    /** The Domain header, or null. */
    public String domain() {
        String d = header("Domain");
        return d == null || d.trim().isEmpty() ? null : d.trim();
    }

    /** The Role header as sent (a slug or a role name), or null. */
    public String roleHeader() {
        String r = header("Role");
        return r == null || r.trim().isEmpty() ? null : r.trim();
    }

    /** The Batch header's id, else the current batch's id. */
    public long batchId() {
        Long b = toLong(header("Batch"));
        if (b != null && store().batch(b) != null) return b;
        JsonObject cur = store().currentBatch();
        return cur == null ? 0L : Json.lng(cur, "id");
    }

    // ---- school and caller -------------------------------------------------------------------

    /** The school named by the Domain header (or the seed's school when no header is sent); 404 otherwise. */
    public JsonObject school() {
        return schoolFor(domain());
    }

    /** The school of a domain (query field, header, ...); a blank domain means the seed's school; 404 otherwise. */
    public JsonObject schoolFor(String domain) {
        JsonObject s = domain == null || domain.trim().isEmpty() ? store().school() : store().schoolForDomain(domain.trim());
        if (s == null) throw ApiError.notFound("School not found for domain " + domain);
        return s;
    }

    /** The user of the Authorization token, or null. */
    public JsonObject user() {
        String t = token();
        return t == null ? null : store().userForToken(t);
    }

    /** The user of the Authorization token; 401 without one. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw ApiError.unauthenticated();
        return u;
    }

    /**
     * The role the caller acts in: the Role header (slug or name) when it is one of the user's
     * roles, else the user's first role. 401 without a user, 403 for a Role header the user does
     * not hold.
     */
    public JsonObject actingRole() {
        JsonObject u = requireUser();
        String h = roleHeader();
        if (h != null) {
            JsonObject r = store().roleByKey(h);
            if (r == null || !store().hasRole(u, Json.str(r, "slug"))) throw ApiError.forbidden("This role is not yours: " + h);
            return r;
        }
        List<String> slugs = store().roleSlugs(u);
        if (slugs.isEmpty()) throw ApiError.forbidden("No role");
        return store().roleByKey(slugs.get(0));
    }

    public String actingSlug() {
        return Json.str(actingRole(), "slug");
    }

    /** 403 unless the acting role is one of these slugs. */
    public JsonObject requireRole(String... slugs) {
        JsonObject r = actingRole();
        String s = Json.str(r, "slug");
        for (String want : slugs) {
            if (want.equalsIgnoreCase(s)) return r;
        }
        throw ApiError.forbidden("This action is not allowed for the role " + Json.str(r, "name"));
    }

    /** 403 unless the acting role's permission list has this permission. */
    public JsonObject requirePermission(String permission) {
        JsonObject r = actingRole();
        if (!store().permissions(Json.str(r, "slug")).contains(permission)) {
            throw ApiError.forbidden("You do not have the permission " + permission);
        }
        return r;
    }

    /** An absolute URL on this server for a path like "uploads/3/a.jpg", by the Host header. */
    public String url(String path) {
        String host = header("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + api.port();
        String p = path.startsWith("/") ? path : "/" + path;
        return "http://" + host + p;
    }

    // ---- parsing -----------------------------------------------------------------------------

    static Map<String, List<String>> parseUrlEncoded(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            add(out, k, v);
        }
        return out;
    }

    private static void add(Map<String, List<String>> map, String k, String v) {
        List<String> list = map.get(k);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(k, list);
        }
        list.add(v);
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-decoding of a path segment ('+' stays '+'). */
    static String decode(String segment) {
        return decodeForm(segment.replace("+", "%2B"));
    }

    static Long toLong(String v) {
        if (v == null) return null;
        String t = v.trim();
        if (t.isEmpty() || t.equalsIgnoreCase("null") || t.equalsIgnoreCase("all")) return null;
        try {
            return Long.valueOf(t);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(t);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    static int toInt(String v, int fallback) {
        Long l = toLong(v);
        return l == null ? fallback : l.intValue();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
