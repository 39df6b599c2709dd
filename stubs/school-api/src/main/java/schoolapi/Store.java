package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's state: the seed (schoolapi/seed.json) parsed into a JSON tree, kept in memory and
 * changed by the endpoints, plus login tokens and uploaded files. Tables are the seed's top-level
 * arrays ("users", "students", "attendance", ...); rows are JsonObjects and are changed in place.
 * The seed's "_readme" describes each table and the date conventions.
 *
 * Requests are served one at a time (SchoolApi locks the store around each handler), so handlers
 * need no locking of their own.
 */
public final class Store {
    public static final String SEED_RESOURCE = "/schoolapi/seed.json";

    /** Tables whose key field is not "id". */
    private static final Map<String, String> ID_FIELDS = new HashMap<String, String>();

    static {
        ID_FIELDS.put("enrolments", "enroll_id");
    }

    /** A file received in a multipart post, served back at /uploads/{id}/{name}. */
    public static final class Upload {
        public final long id;
        public final String name;
        public final String contentType;
        public final byte[] data;

        Upload(long id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final JsonObject db;
    private final BsCalendar calendar;
    private final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
    private final Map<Long, Upload> uploads = new LinkedHashMap<Long, Upload>();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject db) {
        this.db = db;
        this.calendar = new BsCalendar(db.getAsJsonObject("calendar_months"));
    }

    /** A fresh state from the seed on the class path. */
    public static Store fromSeed() {
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) throw new IllegalStateException("School API stand-in: " + SEED_RESOURCE + " is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(Json.GSON.fromJson(r, JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("School API stand-in: cannot read the seed: " + e.getMessage(), e);
        }
    }

    /** A state from seed-shaped JSON text (tests may change the seed first). */
    public static Store fromJson(String json) {
        return new Store(Json.parseObject(json));
    }

    /** The whole state (the seed tree as changed so far). */
    public JsonObject root() {
        return db;
    }

    public BsCalendar calendar() {
        return calendar;
    }

    /**
     * "Today" for the server, as a B.S. date: the system property schoolapi.today when set, else
     * the seed's meta.today_bs (the day the fake school's records run up to). The app sends the
     * dates it asks about, so this matters only where a request names no date.
     */
    public String today() {
        String p = System.getProperty("schoolapi.today");
        if (p != null && !p.trim().isEmpty()) return BsCalendar.normalize(p);
        return Json.str(db.getAsJsonObject("meta"), "today_bs");
    }

    // ---- tables ------------------------------------------------------------------------------

    /** A table (created empty when the seed has none). */
    public JsonArray table(String name) {
        JsonElement t = db.get(name);
        if (t == null || !t.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(name, a);
            return a;
        }
        return t.getAsJsonArray();
    }

    /** The rows of a table (live objects). */
    public List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(name)) out.add(e.getAsJsonObject());
        return out;
    }

    public String idField(String table) {
        String f = ID_FIELDS.get(table);
        return f == null ? "id" : f;
    }

    /** The row with that key, or null. */
    public JsonObject byId(String table, long id) {
        String f = idField(table);
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (Json.has(o, f) && o.get(f).getAsLong() == id) return o;
        }
        return null;
    }

    /** Rows whose field equals value (numbers by value, text ignoring case, booleans). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (same(o.get(field), value)) out.add(o);
        }
        return out;
    }

    public JsonObject first(String table, String field, Object value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The next free key of a table (largest + 1). */
    public long nextId(String table) {
        String f = idField(table);
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (Json.has(o, f)) max = Math.max(max, o.get(f).getAsLong());
        }
        return max + 1;
    }

    /** Adds a row, giving it the next key when it has none; returns the row. */
    public JsonObject insert(String table, JsonObject row) {
        String f = idField(table);
        if (!Json.has(row, f)) row.addProperty(f, nextId(table));
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, long id) {
        JsonArray t = table(table);
        String f = idField(table);
        for (int i = 0; i < t.size(); i++) {
            JsonObject o = t.get(i).getAsJsonObject();
            if (Json.has(o, f) && o.get(f).getAsLong() == id) {
                t.remove(i);
                return true;
            }
        }
        return false;
    }

    static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull()) return value == null;
        if (value == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (value instanceof Number) {
            if (p.isNumber()) return p.getAsDouble() == ((Number) value).doubleValue();
            try {
                return Double.parseDouble(p.getAsString()) == ((Number) value).doubleValue();
            } catch (NumberFormatException x) {
                return false;
            }
        }
        if (value instanceof Boolean) return p.isBoolean() ? p.getAsBoolean() == (Boolean) value : Json.bool(wrap(e), "v") == (Boolean) value;
        return p.getAsString().equalsIgnoreCase(String.valueOf(value));
    }

    private static JsonObject wrap(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("v", e);
        return o;
    }

    // ---- school and batches ------------------------------------------------------------------

    public JsonObject school() {
        return db.getAsJsonObject("school");
    }

    /** The school whose domain or one of its domain_aliases is this one (ignoring case), or null. */
    public JsonObject schoolForDomain(String domain) {
        JsonObject s = school();
        if (domain == null) return null;
        String d = domain.trim();
        if (d.equalsIgnoreCase(Json.str(s, "domain"))) return s;
        for (String alias : Json.strings(s, "domain_aliases")) {
            if (d.equalsIgnoreCase(alias)) return s;
        }
        return null;
    }

    /** The school as the app's SchoolModel (without the stand-in's domain aliases). */
    public JsonObject schoolModel() {
        JsonObject s = Json.copy(school());
        s.remove("domain_aliases");
        return s;
    }

    public JsonObject batch(long id) {
        return byId("batches", id);
    }

    public JsonObject currentBatch() {
        for (JsonObject b : rows("batches")) {
            if (Json.bool(b, "is_current_batch")) return b;
        }
        List<JsonObject> all = rows("batches");
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    // ---- users, logins, roles ----------------------------------------------------------------

    public JsonObject user(long id) {
        return byId("users", id);
    }

    /** The user whose username, e-mail or primary mobile is this login (ignoring case), or null. */
    public JsonObject userByLogin(String login) {
        if (login == null) return null;
        String l = login.trim();
        for (JsonObject u : rows("users")) {
            if (l.equalsIgnoreCase(Json.str(u, "username")) || l.equalsIgnoreCase(Json.str(u, "email"))
                    || l.equals(Json.str(u, "primary_mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The user when the login exists and the password matches exactly, else null. */
    public JsonObject checkPassword(String login, String password) {
        JsonObject u = userByLogin(login);
        if (u == null || password == null) return null;
        return password.equals(Json.str(u, "password")) ? u : null;
    }

    /** Changes a user's password (the caller checks the old one). */
    public void setPassword(JsonObject user, String password) {
        user.addProperty("password", password);
    }

    /** A new login token for the user; the server accepts it in Authorization until revoked. */
    public String issueToken(JsonObject user) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = Json.lng(user, "id") + "|" + sb;
        tokens.put(token, Json.lng(user, "id"));
        return token;
    }

    /** The user of a token (a "Bearer " prefix is allowed), or null. */
    public JsonObject userForToken(String token) {
        if (token == null) return null;
        String t = token.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        Long id = tokens.get(t);
        return id == null ? null : user(id);
    }

    public void revokeToken(String token) {
        if (token != null) tokens.remove(token.trim());
    }

    /** A role by slug or by name (ignoring case), or null. */
    public JsonObject roleByKey(String key) {
        if (key == null) return null;
        String k = key.trim();
        for (JsonObject r : rows("roles")) {
            if (k.equalsIgnoreCase(Json.str(r, "slug")) || k.equalsIgnoreCase(Json.str(r, "name"))) return r;
        }
        return null;
    }

    public List<String> roleSlugs(JsonObject user) {
        return Json.strings(user, "role_slugs");
    }

    public boolean hasRole(JsonObject user, String slug) {
        for (String s : roleSlugs(user)) {
            if (s.equalsIgnoreCase(slug)) return true;
        }
        return false;
    }

    /** The permission strings of a role (seed "role_permissions"). */
    public List<String> permissions(String roleSlug) {
        JsonObject all = db.getAsJsonObject("role_permissions");
        return all == null ? new ArrayList<String>() : Json.strings(all, roleSlug);
    }

    /** Whether any of these roles has the permission. */
    public boolean anyHasPermission(List<String> roleSlugs, String permission) {
        for (String slug : roleSlugs) {
            if (permissions(slug).contains(permission)) return true;
        }
        return false;
    }

    /** Users holding a role. */
    public List<JsonObject> usersWithRole(String slug) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : rows("users")) {
            if (hasRole(u, slug)) out.add(u);
        }
        return out;
    }

    /** A role as the app's RoleModel: id, name, slug, my (held by viewer), permissions and users counts. */
    public JsonObject roleModel(JsonObject role, JsonObject viewer) {
        String slug = Json.str(role, "slug");
        return Json.obj(
                "id", Json.lng(role, "id"),
                "name", Json.str(role, "name"),
                "slug", slug,
                "my", viewer != null && hasRole(viewer, slug),
                "permissions", permissions(slug).size(),
                "users", usersWithRole(slug).size());
    }

    /**
     * The section a teacher is class teacher of, as the app's ClassTeacher (name, mobile, image,
     * grade, grade_id, section, section_id), or null.
     */
    public JsonObject classTeacher(JsonObject user) {
        long id = Json.lng(user, "id");
        for (JsonObject s : rows("sections")) {
            if (Json.has(s, "teacher_id") && Json.lng(s, "teacher_id") == id) return classTeacherOfSection(s);
        }
        return null;
    }

    /** The class teacher of a section as the app's ClassTeacher, or null when it has none. */
    public JsonObject classTeacherOfSection(JsonObject section) {
        JsonObject t = Json.has(section, "teacher_id") ? user(Json.lng(section, "teacher_id")) : null;
        if (t == null) return null;
        JsonObject g = byId("grades", Json.lng(section, "grade_id"));
        return Json.obj(
                "name", Json.str(t, "full_name"),
                "mobile", Json.str(t, "primary_mobile"),
                "image", Json.str(t, "profile_image"),
                "grade", Json.str(g, "name"),
                "grade_id", Json.lng(section, "grade_id"),
                "section", Json.str(section, "name"),
                "section_id", Json.lng(section, "id"));
    }

    /**
     * A user as the app's UserModel / Me: the seed row without username and password, roles as
     * RoleModels ("my" true), and class_teacher (the section they are class teacher of, or null).
     */
    public JsonObject userModel(JsonObject user) {
        JsonObject o = Json.copy(user);
        o.remove("username");
        o.remove("password");
        o.remove("role_slugs");
        JsonArray roles = new JsonArray();
        for (String slug : roleSlugs(user)) {
            JsonObject r = roleByKey(slug);
            if (r != null) roles.add(roleModel(r, user));
        }
        o.add("roles", roles);
        o.add("class_teacher", Json.tree(classTeacher(user)));
        return o;
    }

    // ---- lookups by key ----------------------------------------------------------------------

    public JsonObject grade(long id) {
        return byId("grades", id);
    }

    public JsonObject section(long id) {
        return byId("sections", id);
    }

    public JsonObject subject(long id) {
        return byId("subjects", id);
    }

    public JsonObject student(long id) {
        return byId("students", id);
    }

    /** The full name of an enrolment's student. */
    public String studentName(JsonObject enrolment) {
        return Json.str(student(Json.lng(enrolment, "student_id")), "full_name");
    }

    /** An enrolment (a student in a batch, grade and section) by enroll_id. */
    public JsonObject enrolment(long enrollId) {
        return byId("enrolments", enrollId);
    }

    /** The enrolments of a section in a batch, by roll. */
    public List<JsonObject> enrolmentsOfSection(long sectionId, long batchId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : rows("enrolments")) {
            if (Json.lng(e, "section_id") == sectionId && Json.lng(e, "batch_id") == batchId) out.add(e);
        }
        Json.sort(out, "roll", false);
        return out;
    }

    // ---- uploads -----------------------------------------------------------------------------

    /** Keeps an uploaded file; returns its path on this server, "uploads/{id}/{name}". */
    public String saveUpload(String filename, String contentType, byte[] data) {
        long id = uploads.size() + 1;
        String name = filename == null || filename.trim().isEmpty() ? "file" : filename.trim();
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(id, new Upload(id, name, contentType == null ? "application/octet-stream" : contentType, data));
        return "uploads/" + id + "/" + name;
    }

    public String saveUpload(Multipart.Part part) {
        return saveUpload(part.filename, part.contentType, part.data);
    }

    public Upload upload(long id) {
        return uploads.get(id);
    }

    /** Lower-case without surrounding blanks (for matching names sent by the app). */
    static String key(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
