package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * The administrator's content screens' endpoints: roles (RoleService; the roles screen and the
 * notice form's role dialog), the activity log report with its action and user lists and the
 * weekly counts (AdminService report/activity, its actions and weekly), and the transport of a
 * section's students (TransportService).
 */
public final class AdminContentEndpoints implements Endpoints {

    private static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    @Override
    public void register(SchoolApi api) {
        api.get("/api/role", this::roles);
        api.get("/api/report/activity", this::activity);
        api.get("/api/report/activity/actions", this::actions);
        api.get("/api/report/activity/weekly", this::weekly);
        api.get("/api/transport", this::transport);
    }

    /** GET /api/role: every role as RoleModel, with its permission and user counts. Needs a login. */
    private Object roles(Request req) {
        JsonObject user = req.requireUser();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : req.store().rows("roles")) out.add(req.store().roleModel(r, user));
        return Json.page(req, out, "Roles");
    }

    /**
     * GET /api/report/activity?fromDate=&toDate=[&action=][&user=]: the log rows of the B.S. range,
     * of one action ("" = all) and one user by name, in any case ("all" = everyone), newest first.
     * Needs activity-read.
     */
    private Object activity(Request req) {
        req.requirePermission("activity-read");
        String action = req.query("action");
        String user = req.query("user");
        boolean allActions = action == null || action.trim().isEmpty();
        boolean allUsers = user == null || user.trim().isEmpty() || user.trim().equalsIgnoreCase("all");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : inRange(req)) {
            if (!allActions && !action.trim().equalsIgnoreCase(Json.str(a, "action"))) continue;
            if (!allUsers && !user.trim().equalsIgnoreCase(userName(req.store(), a))) continue;
            JsonObject role = req.store().roleByKey(Json.str(a, "role_slug"));
            JsonArray roles = new JsonArray();
            roles.add(Json.str(role, "name"));
            out.add(Json.obj(
                    "action", Json.str(a, "action"),
                    "channel", Json.str(a, "channel"),
                    "date", Json.str(a, "date"),
                    "message", Json.str(a, "message"),
                    "role", roles,
                    "time", Json.str(a, "time"),
                    "user", userName(req.store(), a),
                    "time_human", timeHuman(req.store(), Json.str(a, "date"))));
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return (Json.str(y, "date") + Json.str(y, "time")).compareTo(Json.str(x, "date") + Json.str(x, "time"));
            }
        });
        return Json.obj("data", Json.arr(out), "message", "Activities", "code", 200);
    }

    /** GET /api/report/activity/actions?fromDate=&toDate=: the actions and users of the range (ActionList). */
    private Object actions(Request req) {
        req.requirePermission("activity-read");
        TreeSet<String> actions = new TreeSet<String>();
        TreeSet<String> users = new TreeSet<String>();
        for (JsonObject a : inRange(req)) {
            actions.add(Json.str(a, "action"));
            users.add(userName(req.store(), a));
        }
        return Json.obj("actions", Json.arr(actions), "users", Json.arr(users));
    }

    /**
     * GET /api/report/activity/weekly: the log's count per day of the week (Sunday first) that
     * holds the server's today (no request field names a day).
     */
    private Object weekly(Request req) {
        req.requirePermission("activity-read");
        Store store = req.store();
        String sunday = store.calendar().plusDays(store.today(), 1 - store.calendar().weekday(store.today()));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = 0; i < 7; i++) {
            String day = store.calendar().plusDays(sunday, i);
            out.add(Json.obj("weekdays", WEEKDAYS[i], "cnt", store.where("activity_log", "date", day).size()));
        }
        return Json.obj("data", Json.arr(out), "message", "Weekly activities", "code", 200);
    }

    /**
     * GET /api/transport?gradeId=&sectionId=: the section's students (Batch header's batch) that
     * use the school transport, by roll: route, destination, rate and discount percent as text.
     * 404 for a section that is not of that grade. Needs transport-read.
     */
    private Object transport(Request req) {
        req.requirePermission("transport-read");
        Store store = req.store();
        Long gradeId = req.queryLong("gradeId");
        Long sectionId = req.queryLong("sectionId");
        JsonObject section = sectionId == null ? null : store.section(sectionId);
        if (section == null || gradeId == null || Json.lng(section, "grade_id") != gradeId) throw ApiError.notFound("Section not found");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : store.enrolmentsOfSection(sectionId, req.batchId())) {
            JsonObject transport = Json.object(e, "transport");
            if (transport == null) continue;
            JsonObject route = store.byId("transport_routes", Json.lng(transport, "route_id"));
            out.add(Json.obj(
                    "name", store.studentName(e),
                    "roll", String.valueOf(Json.lng(e, "roll")),
                    "route", Json.str(route, "route"),
                    "destination", Json.str(route, "destination"),
                    "rate", String.valueOf(Json.lng(route, "rate")),
                    "discount", String.valueOf(Json.lng(transport, "discount"))));
        }
        return Json.obj("data", Json.arr(out), "code", 200, "message", "Transport");
    }

    /** The log rows whose date lies in fromDate..toDate (B.S., inclusive). */
    private static List<JsonObject> inRange(Request req) {
        String from = BsCalendar.normalize(req.query("fromDate") == null ? req.store().today() : req.query("fromDate"));
        String to = BsCalendar.normalize(req.query("toDate") == null ? from : req.query("toDate"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : req.store().rows("activity_log")) {
            String date = Json.str(a, "date");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) out.add(a);
        }
        return out;
    }

    private static String userName(Store store, JsonObject activity) {
        return Json.str(store.user(Json.lng(activity, "user_id")), "full_name");
    }

    /** "today", "yesterday" or "n days ago", counted back from the server's today. */
    private static String timeHuman(Store store, String date) {
        int days = store.calendar().range(date, store.today()).size() - 1;
        return days <= 0 ? "today" : days == 1 ? "yesterday" : days + " days ago";
    }
}
