package schoolapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The administrator's academic screens' endpoints: the attendance and assignment reports (per
 * grade over a date range, and per student of one grade), absent students of a day, sections whose
 * attendance of a day is not taken, assignments not checked, routines by section and weekday,
 * subjects of a section, students of a section, and users by type (staff, guardian).
 *
 * The app's callers: AdminReportsViewModel (AdminService), RoutineFragment (RoutineService),
 * SubjectViewModel (SubjectService), StudentViewModel (StudentService), UserViewModel
 * (UserService.users). Records are those of the batch in the Batch header (else the current one);
 * B.S. dates compare as "yyyy-MM-dd" text.
 */
public final class AdminAcademicEndpoints implements Endpoints {

    /** The roles that see the school's reports. */
    static final String[] REPORT_ROLES = {"super", "administrator", "principal", "board_of_director"};

    /** Attendance statuses in the order of the report's counts. */
    static final List<String> STATUSES = Arrays.asList("present", "absent", "late", "leave");

    @Override
    public void register(SchoolApi api) {
        api.get("/api/report/attendance", this::attendanceReport);
        api.get("/api/report/attendance/detail", this::attendanceDetail);
        api.get("/api/report/assignment", this::assignmentReport);
        api.get("/api/report/assignment/detail", this::assignmentDetail);
        api.get("/api/report/absent", this::absent);
        api.get("/api/report/attendance-pending", this::attendancePending);
        api.get("/api/report/assignment-not-checked", this::notChecked);
        api.get("/api/routine", this::routines);
        api.get("/api/subject", this::subjects);
        api.get("/api/student", this::students);
        api.get("/api/user", this::users);
    }

    // ---- attendance and assignment reports -----------------------------------------------------

    /**
     * GET /api/report/attendance?fromDate&toDate: per grade (by rank) that has attendance in the
     * range, {id, grade, reports: {present, absent, late, leave}} counted over its students' days.
     */
    private Object attendanceReport(Request req) {
        req.requireRole(REPORT_ROLES);
        Map<Long, int[]> counts = new LinkedHashMap<Long, int[]>();
        for (JsonObject a : attendanceIn(req, null)) {
            add(counts, Json.lng(req.store().section(Json.lng(a, "section_id")), "grade_id"), STATUSES.indexOf(Json.str(a, "status")));
        }
        return perGrade(req.store(), counts, true);
    }

    /**
     * GET /api/report/attendance/detail?fromDate&toDate&gradeId: per student of the grade (by
     * section and roll) with attendance in the range, the same counts.
     */
    private Object attendanceDetail(Request req) {
        req.requireRole(REPORT_ROLES);
        Map<Long, int[]> counts = new LinkedHashMap<Long, int[]>();
        for (JsonObject a : attendanceIn(req, req.queryLong("gradeId"))) {
            add(counts, Json.lng(a, "enroll_id"), STATUSES.indexOf(Json.str(a, "status")));
        }
        return perStudent(req, counts, true);
    }

    /**
     * GET /api/report/assignment?fromDate&toDate: per grade (by rank) that was given assignments
     * in the range (assignment_date), {id, grade, reports: {completed, remaining}}: of each
     * assignment's students, those whose submission the teacher checked as complete, and the rest.
     */
    private Object assignmentReport(Request req) {
        req.requireRole(REPORT_ROLES);
        Map<Long, int[]> counts = new LinkedHashMap<Long, int[]>();
        for (JsonObject[] pair : assignmentPairs(req, null)) {
            add(counts, Json.lng(pair[1], "grade_id"), isComplete(req.store(), pair[0], pair[1]) ? 0 : 1);
        }
        return perGrade(req.store(), counts, false);
    }

    /** GET /api/report/assignment/detail?fromDate&toDate&gradeId: the same counts per student of the grade. */
    private Object assignmentDetail(Request req) {
        req.requireRole(REPORT_ROLES);
        Map<Long, int[]> counts = new LinkedHashMap<Long, int[]>();
        for (JsonObject[] pair : assignmentPairs(req, req.queryLong("gradeId"))) {
            add(counts, Json.lng(pair[1], "enroll_id"), isComplete(req.store(), pair[0], pair[1]) ? 0 : 1);
        }
        return perStudent(req, counts, false);
    }

    /** The report reply of the grades (by rank) that have counts. */
    private static JsonObject perGrade(Store store, Map<Long, int[]> counts, boolean attendance) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : gradesByRank(store)) {
            int[] c = counts.get(Json.lng(g, "id"));
            if (c != null) out.add(Json.obj("id", Json.lng(g, "id"), "grade", Json.str(g, "name"), "reports", reports(c, attendance)));
        }
        return report(out, attendance ? "Attendance report" : "Assignment report");
    }

    /**
     * The report reply of the students of the gradeId query field (by section and roll) that have
     * counts: {enroll_id, enroll_code, name, section, roll, reports}.
     */
    private static JsonObject perStudent(Request req, Map<Long, int[]> counts, boolean attendance) {
        Store store = req.store();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : enrolmentsOfGrade(req, req.queryLong("gradeId"))) {
            int[] c = counts.get(Json.lng(e, "enroll_id"));
            if (c == null) continue;
            out.add(Json.obj(
                    "enroll_id", Json.lng(e, "enroll_id"),
                    "enroll_code", Json.str(e, "enroll_code"),
                    "name", store.studentName(e),
                    "section", Json.str(store.section(Json.lng(e, "section_id")), "name"),
                    "roll", String.valueOf(Json.lng(e, "roll")),
                    "reports", reports(c, attendance)));
        }
        return report(out, attendance ? "Attendance report" : "Assignment report");
    }

    /** {present, absent, late, leave} or {completed, remaining}. */
    private static JsonObject reports(int[] c, boolean attendance) {
        return attendance ? Json.obj("present", c[0], "absent", c[1], "late", c[2], "leave", c[3])
                : Json.obj("completed", c[0], "remaining", c[1]);
    }

    /** Attendance rows of the batch from fromDate to toDate, of one grade when gradeId is given. */
    private static List<JsonObject> attendanceIn(Request req, Long gradeId) {
        String from = BsCalendar.normalize(required(req, "fromDate"));
        String to = BsCalendar.normalize(required(req, "toDate"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : req.store().rows("attendance")) {
            String d = Json.str(a, "attendance_date");
            JsonObject e = req.store().enrolment(Json.lng(a, "enroll_id"));
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0 || Json.lng(e, "batch_id") != req.batchId()) continue;
            if (gradeId == null || Json.lng(e, "grade_id") == gradeId) out.add(a);
        }
        return out;
    }

    /**
     * {assignment, enrolment} for every student of the batch in the section of each assignment
     * given from fromDate to toDate (of one grade when gradeId is given).
     */
    private static List<JsonObject[]> assignmentPairs(Request req, Long gradeId) {
        String from = BsCalendar.normalize(required(req, "fromDate"));
        String to = BsCalendar.normalize(required(req, "toDate"));
        List<JsonObject[]> out = new ArrayList<JsonObject[]>();
        for (JsonObject a : req.store().rows("assignments")) {
            String d = Json.str(a, "assignment_date");
            if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
            for (JsonObject e : req.store().enrolmentsOfSection(Json.lng(a, "section_id"), req.batchId())) {
                if (gradeId == null || Json.lng(e, "grade_id") == gradeId) out.add(new JsonObject[] {a, e});
            }
        }
        return out;
    }

    /** Adds one to a key's count i: {present, absent, late, leave} or {completed, remaining}. */
    private static void add(Map<Long, int[]> counts, long key, int i) {
        int[] c = counts.get(key);
        if (c == null) {
            c = new int[4];
            counts.put(key, c);
        }
        if (i >= 0) c[i]++;
    }

    /** Whether the student's submission of the assignment is checked as complete (status 2). */
    private static boolean isComplete(Store store, JsonObject assignment, JsonObject enrolment) {
        JsonObject s = GuardianEndpoints.submission(store, Json.lng(assignment, "id"), Json.lng(enrolment, "enroll_id"));
        return s != null && Json.integer(s, "status") == 2;
    }

    // ---- absent, attendance pending, not checked -----------------------------------------------

    /**
     * GET /api/report/absent?date&sectionId&gradeId: the students marked absent on the date, of
     * one section (sectionId 0 = any) and grade ("all" = any): {name, roll, guardian_name, mobile
     * (the guardian's), relation, remarks}.
     */
    private Object absent(Request req) {
        req.requireRole(REPORT_ROLES);
        Store store = req.store();
        String date = BsCalendar.normalize(required(req, "date"));
        Long sectionId = req.queryLong("sectionId");
        Long gradeId = req.queryLong("gradeId");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.where("attendance", "attendance_date", date)) {
            JsonObject e = store.enrolment(Json.lng(a, "enroll_id"));
            if (!"absent".equals(Json.str(a, "status")) || Json.lng(e, "batch_id") != req.batchId()) continue;
            if (sectionId != null && sectionId != 0 && Json.lng(e, "section_id") != sectionId) continue;
            if (gradeId != null && Json.lng(e, "grade_id") != gradeId) continue;
            JsonObject student = store.student(Json.lng(e, "student_id"));
            JsonObject guardian = store.user(Json.lng(student, "guardian_id"));
            out.add(Json.obj(
                    "name", Json.str(student, "full_name"),
                    "roll", String.valueOf(Json.lng(e, "roll")),
                    "guardian_name", Json.str(guardian, "full_name"),
                    "mobile", Json.str(guardian, "primary_mobile"),
                    "relation", Json.str(student, "guardian_relation"),
                    "remarks", Json.str(a, "remarks")));
        }
        return Json.obj("data", Json.arr(out), "message", "Absent students", "code", 200);
    }

    /**
     * GET /api/report/attendance-pending?date: every section with students in the batch, by grade
     * rank, {id, grade, section, is_attendance_done, teacher_name, primary_mobile} (the class
     * teacher). is_attendance_done is 0 when the date is a school day (not a Saturday or holiday)
     * and the section has no attendance for it.
     */
    private Object attendancePending(Request req) {
        req.requireRole(REPORT_ROLES);
        Store store = req.store();
        String date = BsCalendar.normalize(required(req, "date"));
        boolean schoolDay = isSchoolDay(store, date);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : gradesByRank(store)) {
            for (JsonObject s : store.where("sections", "grade_id", Json.lng(g, "id"))) {
                if (store.enrolmentsOfSection(Json.lng(s, "id"), req.batchId()).isEmpty()) continue;
                boolean done = !schoolDay;
                for (JsonObject a : store.where("attendance", "attendance_date", date)) {
                    if (Json.lng(a, "section_id") == Json.lng(s, "id")) done = true;
                }
                JsonObject teacher = store.user(Json.lng(s, "teacher_id"));
                out.add(Json.obj(
                        "id", Json.lng(s, "id"),
                        "grade", Json.str(g, "name"),
                        "section", Json.str(s, "name"),
                        "is_attendance_done", done ? 1 : 0,
                        "teacher_name", Json.str(teacher, "full_name"),
                        "primary_mobile", Json.str(teacher, "primary_mobile")));
            }
        }
        return Json.obj("data", Json.arr(out), "message", "Attendance pending", "code", 200);
    }

    /** Not a Saturday (weekday 7) and not a holiday of the school calendar. */
    private static boolean isSchoolDay(Store store, String date) {
        for (JsonObject ev : store.where("calendar_events", "event_date", date)) {
            if (Json.bool(ev, "is_holiday")) return false;
        }
        return !store.calendar().covers(BsCalendar.parse(date)[0]) || store.calendar().weekday(date) != 7;
    }

    /**
     * GET /api/report/assignment-not-checked?teacherId ("all" = every teacher): the assignments
     * with a submission the teacher has not checked yet (status null), newest first:
     * {id, subject_name, title, assignment_date, submission_date, teacher, primary_mobile, grade,
     * section}.
     */
    private Object notChecked(Request req) {
        req.requireRole(REPORT_ROLES);
        Store store = req.store();
        Long teacherId = req.queryLong("teacherId");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.rows("assignments")) {
            if (teacherId != null && Json.lng(a, "teacher_id") != teacherId) continue;
            boolean unchecked = false;
            for (JsonObject s : store.where("assignment_submissions", "assignment_id", Json.lng(a, "id"))) {
                if (!Json.has(s, "status")) unchecked = true;
            }
            if (!unchecked) continue;
            JsonObject section = store.section(Json.lng(a, "section_id"));
            JsonObject teacher = store.user(Json.lng(a, "teacher_id"));
            out.add(Json.obj(
                    "id", Json.lng(a, "id"),
                    "subject_name", Json.str(store.subject(Json.lng(a, "subject_id")), "name"),
                    "title", Json.str(a, "title"),
                    "assignment_date", Json.str(a, "assignment_date"),
                    "submission_date", Json.str(a, "submission_date"),
                    "teacher", Json.str(teacher, "full_name"),
                    "primary_mobile", Json.str(teacher, "primary_mobile"),
                    "grade", Json.str(store.grade(Json.lng(section, "grade_id")), "name"),
                    "section", Json.str(section, "name")));
        }
        Json.sort(out, "assignment_date", true);
        return Json.obj("data", Json.arr(out));
    }

    // ---- routine, subjects, students, users ----------------------------------------------------

    /**
     * GET /api/routine?sectionId&day ("sunday".."saturday"): the section's periods on that weekday,
     * by period, as RoutineModel (AuthEndpoints.routineModel).
     */
    private Object routines(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject section = section(req);
        int weekday = AuthEndpoints.weekday(required(req, "day"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("routines", "section_id", Json.lng(section, "id"))) {
            if (Json.contains(r, "weekdays", weekday)) out.add(AuthEndpoints.routineModel(store, r, weekday));
        }
        Json.sort(out, "period", false);
        return Json.page(req, out, "Routine");
    }

    /** GET /api/subject?sectionId: the subjects taught in the section's grade, with section_id. */
    private Object subjects(Request req) {
        req.requireUser();
        JsonObject section = section(req);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : req.store().rows("subjects")) {
            if (!Json.contains(s, "grades", Json.lng(section, "grade_id"))) continue;
            JsonObject o = Json.copy(s);
            o.addProperty("section_id", Json.lng(section, "id"));
            out.add(o);
        }
        return Json.page(req, out, "Subjects");
    }

    /**
     * GET /api/student?gradeId&sectionId: the section's students of the batch, by roll, as
     * StudentModel with academics (enroll_code), transport and guardian.
     */
    private Object students(Request req) {
        req.requireUser();
        Store store = req.store();
        Long gradeId = req.queryLong("gradeId");
        Long sectionId = req.queryLong("sectionId");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : store.enrolmentsOfSection(sectionId == null ? 0 : sectionId, req.batchId())) {
            if (gradeId != null && Json.lng(e, "grade_id") != gradeId) continue;
            JsonObject st = Json.copy(store.student(Json.lng(e, "student_id")));
            JsonObject guardian = store.user(Json.lng(st, "guardian_id"));
            st.add("academics", Json.obj("enroll_code", Json.str(e, "enroll_code")));
            st.add("transport", Json.tree(transport(store, e)));
            st.add("guardian", Json.obj(
                    "id", Json.lng(guardian, "id"),
                    "primary_mobile", Json.str(guardian, "primary_mobile"),
                    "full_name", Json.str(guardian, "full_name"),
                    "relation", Json.str(st, "guardian_relation")));
            st.remove("guardian_id");
            st.remove("guardian_relation");
            out.add(st);
        }
        return Json.page(req, out, "Students");
    }

    /** An enrolment's transport as TransportModel (its route's fare, driver, ...), or null. */
    private static JsonObject transport(Store store, JsonObject enrolment) {
        JsonObject t = Json.object(enrolment, "transport");
        if (t == null) return null;
        JsonObject route = store.byId("transport_routes", Json.lng(t, "route_id"));
        return Json.obj(
                "id", Json.lng(t, "id"),
                "enroll_id", Json.lng(enrolment, "enroll_id"),
                "fare_id", Json.lng(route, "fare_id"),
                "driver", Json.str(route, "driver"),
                "vehicle", Json.str(route, "vehicle"),
                "route_id", Json.lng(route, "id"),
                "route", Json.str(route, "route"),
                "destination", Json.str(route, "destination"),
                "rate", Json.dbl(route, "rate"),
                "discount", Json.dbl(t, "discount"));
    }

    /**
     * GET /api/user?type: "guardian" the guardians, "staff" everyone else with a role, "" or none
     * all users; as UserModel, by name.
     */
    private Object users(Request req) {
        req.requireUser();
        Store store = req.store();
        String type = req.query("type") == null ? "" : req.query("type").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : store.rows("users")) {
            boolean guardian = store.hasRole(u, "guardian");
            boolean staff = false;
            for (String slug : store.roleSlugs(u)) {
                if (!"guardian".equalsIgnoreCase(slug)) staff = true;
            }
            if (type.equals("guardian") && !guardian || type.equals("staff") && !staff) continue;
            out.add(store.userModel(u));
        }
        Json.sort(out, "full_name", false);
        return Json.page(req, out, "Users");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static List<JsonObject> gradesByRank(Store store) {
        List<JsonObject> grades = store.rows("grades");
        Json.sort(grades, "rank", false);
        return grades;
    }

    /** The enrolments of the batch in a grade, by section and roll. */
    private static List<JsonObject> enrolmentsOfGrade(Request req, Long gradeId) {
        if (gradeId == null) throw ApiError.invalid("The grade id field is required.");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : req.store().where("sections", "grade_id", gradeId)) {
            out.addAll(req.store().enrolmentsOfSection(Json.lng(s, "id"), req.batchId()));
        }
        return out;
    }

    /** The section of the sectionId query field; 404 when there is none. */
    private static JsonObject section(Request req) {
        Long id = req.queryLong("sectionId");
        JsonObject section = id == null ? null : req.store().section(id);
        if (section == null) throw ApiError.notFound("Section not found");
        return section;
    }

    private static String required(Request req, String name) {
        String v = req.query(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.invalid("The " + name + " field is required.");
        return v;
    }

    private static JsonObject report(List<JsonObject> rows, String message) {
        return Json.obj("data", Json.arr(rows), "message", message, "code", 200);
    }
}
