package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The start and public screens' endpoints, and the admin's writes to them: school, quote of the
 * day, batches, notices, albums, album photos, slider photos, the B.S. calendar and the phone's
 * messaging token.
 *
 * The app's callers: MainActivity/MainViewModel (MiscellaneousService.quotes, MainService.batches,
 * SchoolService.school), NoticeViewModel (NoticeService), PhotoViewModel and the admin's gallery
 * and slider forms (PhotoService), the album screen and the admin's album form (AlbumService),
 * CalendarViewModel (CalendarService), FireBaseService (DeviceService).
 */
public final class PublicEndpoints implements Endpoints {

    /** The app hides the add button at five slider photos; the server holds to the same limit. */
    static final int MAX_SLIDER_PHOTOS = 5;

    @Override
    public void register(SchoolApi api) {
        api.get("/api/school", this::school);
        api.get("/api/quote", this::quote);
        api.get("/api/batch", this::batches);

        api.get("/api/notice", this::notices);
        api.get("/api/notice-by-domain", this::noticesByDomain);
        api.post("/api/notice", this::createNotice);

        api.get("/api/album", this::albums);
        api.get("/api/album-by-domain", this::albumsByDomain);
        api.post("/api/album", this::createAlbum);
        api.get("/api/photo-by-domain", this::photosByDomain);
        api.post("/api/photo", this::createPhoto);

        api.get("/api/slider", this::sliderPhotos);
        api.post("/api/slider", this::createSliderPhoto);
        api.put("/api/slider/{id}", this::updateSliderPhoto);

        api.get("/api/calendar", this::calendarMonth);
        api.get("/api/calendar-event", this::calendarEvents);

        api.post("/api/device", this::updateDevice);
    }

    // ---- school, quote, batches ----------------------------------------------------------------

    /** GET /api/school: the school of the Domain header, as SchoolModel (not wrapped). */
    private Object school(Request req) {
        req.school();
        return req.store().schoolModel();
    }

    /** GET /api/quote?domain=: {data: {author, description}, message, code}, the quote of the day. */
    private Object quote(Request req) {
        req.schoolFor(req.query("domain"));
        List<JsonObject> quotes = req.store().rows("quotes");
        if (quotes.isEmpty()) return Reply.status(404, Json.obj("data", null, "message", "No quote", "code", 404));
        Store store = req.store();
        long day = java.time.LocalDate.parse(store.calendar().toAd(store.today())).toEpochDay();
        JsonObject q = quotes.get((int) (day % quotes.size()));
        return Json.obj("data", Json.obj("author", Json.str(q, "author"), "description", Json.str(q, "description")),
                "message", "Quote of the day", "code", 200);
    }

    /** GET /api/batch[?current=1]: the school's batches (BatchResponse). */
    private Object batches(Request req) {
        JsonObject school = req.school();
        boolean currentOnly = "1".equals(req.query("current")) || "true".equalsIgnoreCase(req.query("current"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : req.store().rows("batches")) {
            if (Json.lng(b, "school_id") != Json.lng(school, "id")) continue;
            if (currentOnly && !Json.bool(b, "is_current_batch")) continue;
            out.add(Json.copy(b));
        }
        return Json.page(req, out, "Batches");
    }

    // ---- notices -----------------------------------------------------------------------------

    /**
     * GET /api/notice: with a valid token, the notices for the caller's role (Role header, else
     * all their roles; a role that may create notices sees them all); without one, the notices
     * addressed to everyone. Newest first.
     */
    private Object notices(Request req) {
        JsonObject school = req.school();
        JsonObject user = req.user();
        List<String> audience = new ArrayList<String>();
        boolean all = false;
        if (user != null) {
            if (req.roleHeader() != null) {
                audience.add(req.actingSlug());
            } else {
                audience.addAll(req.store().roleSlugs(user));
            }
            all = req.store().anyHasPermission(audience, "notice-create");
        }
        return Json.page(req, visibleNotices(req.store(), school, audience, all), "Notices");
    }

    /** GET /api/notice-by-domain?domain=: the notices addressed to everyone of that school. */
    private Object noticesByDomain(Request req) {
        JsonObject school = req.schoolFor(req.query("domain"));
        return Json.page(req, visibleNotices(req.store(), school, Collections.<String>emptyList(), false), "Notices");
    }

    private static List<JsonObject> visibleNotices(Store store, JsonObject school, List<String> audience, boolean all) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : store.rows("notices")) {
            if (Json.lng(n, "school_id") != Json.lng(school, "id")) continue;
            List<String> roles = Json.strings(n, "roles");
            boolean visible = all || roles.isEmpty();
            for (String r : roles) {
                for (String a : audience) {
                    if (r.equalsIgnoreCase(a)) visible = true;
                }
            }
            if (visible) out.add(noticeModel(store, n));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Json.str(b, "start_date").compareTo(Json.str(a, "start_date"));
                return c != 0 ? c : Long.compare(Json.lng(b, "id"), Json.lng(a, "id"));
            }
        });
        return out;
    }

    /** A notice as NoticeModel, plus roles as role names (empty = everyone). */
    private static JsonObject noticeModel(Store store, JsonObject n) {
        JsonArray names = new JsonArray();
        for (String slug : Json.strings(n, "roles")) {
            JsonObject r = store.roleByKey(slug);
            names.add(r == null ? slug : Json.str(r, "name"));
        }
        return Json.obj(
                "school_id", Json.lng(n, "school_id"),
                "id", Json.lng(n, "id"),
                "title", Json.str(n, "title"),
                "description", Json.str(n, "description"),
                "image", Json.str(n, "image"),
                "start_date", Json.str(n, "start_date"),
                "end_date", Json.str(n, "end_date"),
                "roles", names);
    }

    /**
     * POST /api/notice (multipart or form): title, description, start_date, end_date (B.S.
     * yyyy-MM-dd), role (the role names as the app shows them, "Teacher, Guardian"; every role
     * for everyone), image (optional file). Needs the notice-create permission. 201 with the notice.
     */
    private Object createNotice(Request req) {
        req.requirePermission("notice-create");
        JsonObject school = req.school();
        Store store = req.store();
        String title = req.form("title").trim();
        String description = req.form("description").trim();
        String start = BsCalendar.normalize(req.form("start_date"));
        String end = BsCalendar.normalize(req.form("end_date"));
        if (end.compareTo(start) < 0) throw ApiError.invalid("The end date must be on or after the start date.");
        String roleText = req.formOrNull("role") != null ? req.formOrNull("role") : req.formOrNull("roles");
        if (roleText == null || roleText.trim().isEmpty()) throw ApiError.invalid("The role field is required.");
        JsonArray roles = new JsonArray();
        for (String part : roleText.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            JsonObject r = store.roleByKey(p);
            if (r == null) throw ApiError.invalid("Unknown role: " + p);
            String slug = Json.str(r, "slug");
            boolean dup = false;
            for (int i = 0; i < roles.size(); i++) dup |= roles.get(i).getAsString().equals(slug);
            if (!dup) roles.add(slug);
        }
        if (roles.size() == store.rows("roles").size()) roles = new JsonArray();
        String image = null;
        Multipart.Part file = req.file("image");
        if (file != null) image = req.url(store.saveUpload(file));
        JsonObject n = Json.obj(
                "school_id", Json.lng(school, "id"),
                "title", title,
                "description", description,
                "image", image,
                "start_date", start,
                "end_date", end,
                "roles", roles,
                "created_by", Json.lng(req.requireUser(), "id"));
        store.insert("notices", n);
        return Reply.created(Json.one(noticeModel(store, n), "Notice created successfully."));
    }

    // ---- albums and photos -------------------------------------------------------------------

    /** GET /api/album: the albums of the Domain header's school, with their photo counts. */
    private Object albums(Request req) {
        return Json.page(req, albumsOf(req.store(), req.school()), "Albums");
    }

    /** GET /api/album-by-domain?domain=: the same for the domain in the query. */
    private Object albumsByDomain(Request req) {
        return Json.page(req, albumsOf(req.store(), req.schoolFor(req.query("domain"))), "Albums");
    }

    private static List<JsonObject> albumsOf(Store store, JsonObject school) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.rows("albums")) {
            if (Json.lng(a, "school_id") != Json.lng(school, "id")) continue;
            out.add(albumModel(store, a));
        }
        Json.sort(out, "created_at", true);
        return out;
    }

    /** An album with its photo counts; its image is the first photo's when it has no cover. */
    private static JsonObject albumModel(Store store, JsonObject a) {
        List<JsonObject> photos = store.where("photos", "album_id", Json.lng(a, "id"));
        String image = Json.str(a, "image");
        if (image == null && !photos.isEmpty()) image = Json.str(photos.get(0), "image");
        return Json.obj(
                "id", Json.lng(a, "id"),
                "title", Json.str(a, "title"),
                "description", Json.str(a, "description"),
                "image", image,
                "totalPhotos", String.valueOf(photos.size()),
                "photos_count", photos.size(),
                "created_at", Json.str(a, "created_at"));
    }

    /**
     * POST /api/album (multipart): title, description (optional), image (file, the cover). Needs
     * album-create. 201 with the album (no photos yet) as a one-item list.
     */
    private Object createAlbum(Request req) {
        req.requirePermission("album-create");
        Store store = req.store();
        JsonObject school = req.school();
        String title = req.form("title").trim();
        Multipart.Part file = req.file("image");
        if (file == null) throw ApiError.invalid("The image field is required.");
        JsonObject a = store.insert("albums", Json.obj(
                "school_id", Json.lng(school, "id"),
                "title", title,
                "description", blankToNull(req.formOrNull("description")),
                "image", req.url(store.saveUpload(file)),
                "created_at", store.calendar().toAd(store.today())));
        return Reply.created(Json.one(albumModel(store, a), "Album created successfully."));
    }

    /**
     * GET /api/photo-by-domain?domain=[&albumId=][&rowsPerPage=]: the school's photos, of one
     * album when albumId is given (404 for an album of another school or none).
     */
    private Object photosByDomain(Request req) {
        Store store = req.store();
        JsonObject school = req.schoolFor(req.query("domain"));
        Long albumId = req.queryLong("albumId");
        if (albumId != null) {
            JsonObject album = store.byId("albums", albumId);
            if (album == null || Json.lng(album, "school_id") != Json.lng(school, "id")) throw ApiError.notFound("Album not found");
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : store.rows("photos")) {
            JsonObject album = store.byId("albums", Json.lng(p, "album_id"));
            if (album == null || Json.lng(album, "school_id") != Json.lng(school, "id")) continue;
            if (albumId != null && Json.lng(p, "album_id") != albumId) continue;
            out.add(photoModel(p));
        }
        return Json.page(req, out, "Photos");
    }

    private static JsonObject photoModel(JsonObject p) {
        return Json.obj(
                "id", Json.lng(p, "id"),
                "album_id", Json.lng(p, "album_id"),
                "title", Json.str(p, "title"),
                "description", Json.str(p, "description"),
                "image", Json.str(p, "image"),
                "url", Json.has(p, "url") ? Json.str(p, "url") : Json.str(p, "image"),
                "status", !Json.has(p, "status") || Json.bool(p, "status"),
                "created_at", Json.str(p, "created_at"));
    }

    /**
     * POST /api/photo (multipart): album_id, title, description (optional), image (file). Needs
     * album-create. 201 with the photo; the album's list and count show it from then on.
     */
    private Object createPhoto(Request req) {
        req.requirePermission("album-create");
        Store store = req.store();
        JsonObject school = req.school();
        Long albumId = req.formLong("album_id");
        if (albumId == null) throw ApiError.invalid("The album id field is required.");
        JsonObject album = store.byId("albums", albumId);
        if (album == null || Json.lng(album, "school_id") != Json.lng(school, "id")) throw ApiError.notFound("Album not found");
        String title = req.form("title").trim();
        Multipart.Part file = req.file("image");
        if (file == null) throw ApiError.invalid("The image field is required.");
        String url = req.url(store.saveUpload(file));
        JsonObject p = Json.obj(
                "album_id", albumId,
                "title", title,
                "description", blankToNull(req.formOrNull("description")),
                "image", url,
                "url", url,
                "status", true,
                "created_at", store.calendar().toAd(store.today()));
        store.insert("photos", p);
        return Reply.created(Json.one(photoModel(p), "Photo added successfully."));
    }

    // ---- slider photos -----------------------------------------------------------------------

    /** GET /api/slider: the school's slider photos (PhotoResponse rows), active and inactive. */
    private Object sliderPhotos(Request req) {
        JsonObject school = req.school();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : req.store().rows("slider_photos")) {
            if (Json.lng(s, "school_id") == Json.lng(school, "id")) out.add(sliderModel(s));
        }
        return Json.page(req, out, "Slider photos");
    }

    private static JsonObject sliderModel(JsonObject s) {
        return Json.obj(
                "school_id", Json.lng(s, "school_id"),
                "id", Json.lng(s, "id"),
                "title", Json.str(s, "title"),
                "description", Json.str(s, "description"),
                "image", Json.str(s, "image"),
                "url", Json.str(s, "image"),
                "status", Json.bool(s, "status"));
    }

    /**
     * POST /api/slider (multipart): title, description (optional), image (file). Needs
     * slider-create; 422 when the school already has five. 201 with the photo.
     */
    private Object createSliderPhoto(Request req) {
        req.requirePermission("slider-create");
        Store store = req.store();
        JsonObject school = req.school();
        String title = req.form("title").trim();
        Multipart.Part file = req.file("image");
        if (file == null) throw ApiError.invalid("The image field is required.");
        int count = 0;
        for (JsonObject s : store.rows("slider_photos")) {
            if (Json.lng(s, "school_id") == Json.lng(school, "id")) count++;
        }
        if (count >= MAX_SLIDER_PHOTOS) throw ApiError.invalid("A school can have at most " + MAX_SLIDER_PHOTOS + " slider photos.");
        JsonObject s = Json.obj(
                "school_id", Json.lng(school, "id"),
                "title", title,
                "description", blankToNull(req.formOrNull("description")),
                "image", req.url(store.saveUpload(file)),
                "status", true);
        store.insert("slider_photos", s);
        return Reply.created(Json.one(sliderModel(s), "Slider photo added successfully."));
    }

    /**
     * PUT /api/slider/{id}, which the app sends as a multipart POST with _method=put: title,
     * description, image (optional: the old image stays). Needs slider-update. 201 with the photo
     * (the app counts 201 as success here too).
     */
    private Object updateSliderPhoto(Request req) {
        req.requirePermission("slider-update");
        Store store = req.store();
        JsonObject school = req.school();
        JsonObject s = store.byId("slider_photos", req.pathLong("id"));
        if (s == null || Json.lng(s, "school_id") != Json.lng(school, "id")) throw ApiError.notFound("Slider photo not found");
        s.addProperty("title", req.form("title").trim());
        String description = req.formOrNull("description");
        if (description != null) s.add("description", Json.tree(blankToNull(description)));
        String status = req.formOrNull("status");
        if (status != null) s.addProperty("status", "1".equals(status.trim()) || "true".equalsIgnoreCase(status.trim()));
        Multipart.Part file = req.file("image");
        if (file != null) s.addProperty("image", req.url(store.saveUpload(file)));
        return Reply.created(Json.one(sliderModel(s), "Slider photo updated successfully."));
    }

    // ---- calendar -----------------------------------------------------------------------------

    /**
     * GET /api/calendar?saal=&mahina=&domain=: the days of a B.S. month (CalendarModel rows): B.S.
     * and A.D. day, month and year, weekday (1 = Sunday), and the school's events of the day
     * (titles joined, "" when none; holiday when one of them is). The month lengths are the seed's table, the
     * same as the app's; 422 for a year outside it. No tithi is kept: it comes back empty.
     */
    private Object calendarMonth(Request req) {
        req.schoolFor(req.query("domain"));
        BsCalendar calendar = req.store().calendar();
        int year = queryNumber(req, "saal"), month = queryNumber(req, "mahina");
        List<JsonObject> events = monthEvents(req.store(), year, month);
        JsonArray data = new JsonArray();
        for (int day = 1; day <= calendar.daysInMonth(year, month); day++) {
            String bs = BsCalendar.format(year, month, day);
            java.time.LocalDate ad = calendar.toAd(year, month, day);
            List<String> titles = new ArrayList<String>();
            boolean holiday = false;
            for (JsonObject e : events) {
                if (!bs.equals(Json.str(e, "event_date"))) continue;
                titles.add(Json.str(e, "event_title"));
                holiday |= Json.integer(e, "is_holiday") == 1;
            }
            data.add(Json.obj(
                    "id", Long.parseLong(bs.replace("-", "")),
                    "gate_nep", String.valueOf(day),
                    "gate_eng", String.valueOf(ad.getDayOfMonth()),
                    "mahina_nep_id", String.valueOf(month),
                    "mahina_eng_id", String.valueOf(ad.getMonthValue()),
                    "saal_nep", String.valueOf(year),
                    "saal_eng", String.valueOf(ad.getYear()),
                    "tithi", "",
                    "baar", calendar.weekday(bs),
                    "is_holiday", holiday ? 1 : 0,
                    "event_title", String.join(", ", titles)));
        }
        return Json.obj("data", data, "message", "Calendar", "code", 200);
    }

    /** GET /api/calendar-event?saal=&mahina=&domain=: the school's events of that B.S. month (EventSchool rows). */
    private Object calendarEvents(Request req) {
        req.schoolFor(req.query("domain"));
        int year = queryNumber(req, "saal"), month = queryNumber(req, "mahina");
        req.store().calendar().daysInMonth(year, month);
        JsonArray data = new JsonArray();
        for (JsonObject e : monthEvents(req.store(), year, month)) {
            data.add(Json.obj(
                    "event_date", Json.str(e, "event_date"),
                    "is_holiday", Json.integer(e, "is_holiday"),
                    "event_title", Json.str(e, "event_title")));
        }
        return Json.obj("data", data, "message", "Events", "code", 200);
    }

    private static List<JsonObject> monthEvents(Store store, int year, int month) {
        String prefix = String.format("%04d-%02d-", year, month);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : store.rows("calendar_events")) {
            if (Json.str(e, "event_date").startsWith(prefix)) out.add(e);
        }
        Json.sort(out, "event_date", false);
        return out;
    }

    private static int queryNumber(Request req, String name) {
        Long n = req.queryLong(name);
        if (n == null) throw ApiError.invalid("The " + name + " field is required.");
        return n.intValue();
    }

    // ---- device ------------------------------------------------------------------------------

    /**
     * POST /api/device (form): fcm_token, device (DeviceModel as JSON). Keeps one row per token,
     * with the caller's user id when a token of this server is sent.
     */
    private Object updateDevice(Request req) {
        Store store = req.store();
        String token = req.form("fcm_token").trim();
        JsonObject device = Json.parseObject(req.form("device"));
        JsonObject user = req.user();
        JsonObject row = store.first("devices", "fcm_token", token);
        if (row == null) row = store.insert("devices", Json.obj("fcm_token", token));
        row.add("device", device);
        row.add("user_id", Json.tree(user == null ? null : Json.lng(user, "id")));
        return Json.obj("message", "Device updated successfully.", "code", 200);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }
}
