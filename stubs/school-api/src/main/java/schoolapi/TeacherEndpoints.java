package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The teacher's screens: a section's daily attendance (take a day, change one student), a
 * section's assignments of a date by subject, assignment create / edit / delete (multipart, files
 * kept as uploads), an assignment's students with their submissions, and grading a submission.
 *
 * The app's callers: TeacherAttendanceFragment and AttendanceViewModel (AttendanceService
 * attendances, create, update), TeacherDashboardViewModel (TeacherService assignments,
 * assignmentDetail, assignmentUpdate), AssignmentViewModel and AssignmentSubjectFragment
 * (AssignmentService assignments, create, update).
 */
public final class TeacherEndpoints implements Endpoints {

    static final List<String> STATUSES = Arrays.asList("present", "late", "leave", "absent");

    /** The grade letter stored with a submission's status (2 complete, 1 partly, 0 not done). */
    static final String[] GRADINGS = {"D", "B", "A"};

    @Override
    public void register(SchoolApi api) {
        api.get("/api/attendance", this::attendances);
        api.post("/api/attendance", this::takeAttendance);
        api.post("/api/attendance/{id}", this::updateAttendance);

        api.get("/api/teacher/assignment", this::assignmentsBySubject);
        api.get("/api/teacher/assignment/{id}/students", this::assignmentStudents);
        api.post("/api/assignment-student/{id}", this::gradeSubmission);

        api.get("/api/assignment", this::assignments);
        api.post("/api/assignment", this::createAssignment);
        api.put("/api/assignment/{id}", this::updateAssignment);
        api.delete("/api/assignment/{id}", this::deleteAssignment);
    }

    // ---- attendance --------------------------------------------------------------------------

    /**
     * GET /api/attendance?sectionId=&date=: the section's students (current batch) with their
     * status of that B.S. date as AttendanceModel; update is true once the day is taken (ids are
     * then the records' ids). Before that every student is "present" with id 0.
     */
    private Object attendances(Request req) {
        req.requirePermission("attendance-read");
        Store store = req.store();
        JsonObject section = section(store, req.queryLong("sectionId"));
        String date = BsCalendar.normalize(required(req.query("date"), "date"));
        List<JsonObject> taken = attendanceOf(store, Json.lng(section, "id"), date);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : store.enrolmentsOfSection(Json.lng(section, "id"), req.batchId())) {
            JsonObject row = null;
            for (JsonObject a : taken) {
                if (Json.lng(a, "enroll_id") == Json.lng(e, "enroll_id")) row = a;
            }
            out.add(Json.obj(
                    "id", row == null ? 0L : Json.lng(row, "id"),
                    "name", store.studentName(e),
                    "enroll_id", Json.lng(e, "enroll_id"),
                    "section_id", Json.lng(section, "id"),
                    "remarks", row == null ? null : Json.str(row, "remarks"),
                    "roll", Json.lng(e, "roll"),
                    "status", row == null ? "present" : Json.str(row, "status")));
        }
        JsonObject reply = Json.page(req, out, taken.isEmpty() ? "Attendance not taken yet" : "Attendance");
        reply.addProperty("update", !taken.isEmpty());
        return reply;
    }

    /**
     * POST /api/attendance (form): section_id, attendance_date, students (JSON array of
     * AttendanceModel: enroll_id, status, remarks). Needs attendance-create; a teacher only for
     * the section they are class teacher of; 422 when the day is already taken. 201.
     */
    private Object takeAttendance(Request req) {
        req.requirePermission("attendance-create");
        Store store = req.store();
        JsonObject section = section(store, req.formLong("section_id"));
        requireClassTeacher(req, section);
        long sectionId = Json.lng(section, "id");
        String date = BsCalendar.normalize(req.form("attendance_date"));
        if (!attendanceOf(store, sectionId, date).isEmpty()) throw ApiError.invalid("The attendance of " + date + " is already taken.");
        JsonArray students;
        try {
            students = new JsonParser().parse(req.form("students")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.invalid("The students field must be a JSON array.");
        }
        List<Long> enrolled = new ArrayList<Long>();
        for (JsonObject e : store.enrolmentsOfSection(sectionId, req.batchId())) enrolled.add(Json.lng(e, "enroll_id"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement el : students) {
            JsonObject s = el.getAsJsonObject();
            if (!enrolled.contains(Json.lng(s, "enroll_id"))) throw ApiError.invalid("Not a student of this section: " + Json.lng(s, "enroll_id"));
            JsonObject row = Json.obj("enroll_id", Json.lng(s, "enroll_id"), "section_id", sectionId,
                    "attendance_date", date, "status", status(Json.str(s, "status")));
            if (!blank(Json.str(s, "remarks"))) row.addProperty("remarks", Json.str(s, "remarks").trim());
            rows.add(row);
        }
        for (JsonObject row : rows) store.insert("attendance", row);
        return Reply.created(Json.obj("data", null, "message", "Attendance taken successfully.", "code", 201));
    }

    /**
     * POST /api/attendance/{id} (form): status, remarks, attendance_date (the record's). Needs
     * attendance-update; a teacher only in their own section. Blank remarks clear them.
     */
    private Object updateAttendance(Request req) {
        req.requirePermission("attendance-update");
        Store store = req.store();
        JsonObject row = store.byId("attendance", req.pathLong("id"));
        if (row == null) throw ApiError.notFound("Attendance record not found");
        requireClassTeacher(req, store.section(Json.lng(row, "section_id")));
        String date = req.formOrNull("attendance_date");
        if (!blank(date) && !BsCalendar.normalize(date).equals(Json.str(row, "attendance_date"))) {
            throw ApiError.invalid("This record is of " + Json.str(row, "attendance_date") + ".");
        }
        row.addProperty("status", status(req.form("status")));
        String remarks = req.formOrNull("remarks");
        if (blank(remarks)) row.remove("remarks");
        else row.addProperty("remarks", remarks.trim());
        return Json.obj("data", null, "message", "Attendance updated successfully.", "code", 200);
    }

    private static List<JsonObject> attendanceOf(Store store, long sectionId, String date) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.where("attendance", "section_id", sectionId)) {
            if (date.equals(BsCalendar.normalize(Json.str(a, "attendance_date")))) out.add(a);
        }
        return out;
    }

    private static String status(String s) {
        String k = Store.key(s);
        if (!STATUSES.contains(k)) throw ApiError.invalid("Not an attendance status: " + s);
        return k;
    }

    /** 403 when a teacher acts on a section they are not class teacher of. */
    private static void requireClassTeacher(Request req, JsonObject section) {
        if ("teacher".equals(req.actingSlug()) && Json.lng(section, "teacher_id") != Json.lng(req.requireUser(), "id")) {
            throw ApiError.forbidden("Only the class teacher may take this section's attendance.");
        }
    }

    // ---- assignments -------------------------------------------------------------------------

    /**
     * GET /api/teacher/assignment?sectionId=&date=: every subject of the section's grade
     * (SubjectAssignmentModel: id, name) with the section's assignments given on that B.S. date.
     */
    private Object assignmentsBySubject(Request req) {
        req.requirePermission("assignment-read");
        Store store = req.store();
        JsonObject section = section(store, req.queryLong("sectionId"));
        String date = BsCalendar.normalize(required(req.query("date"), "date"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject subject : store.rows("subjects")) {
            if (!Json.contains(subject, "grades", Json.lng(section, "grade_id"))) continue;
            JsonArray list = new JsonArray();
            for (JsonObject a : store.where("assignments", "section_id", Json.lng(section, "id"))) {
                if (Json.lng(a, "subject_id") == Json.lng(subject, "id")
                        && date.equals(BsCalendar.normalize(Json.str(a, "assignment_date")))) {
                    list.add(GuardianEndpoints.assignmentModel(store, a, null));
                }
            }
            out.add(Json.obj("id", Json.lng(subject, "id"), "name", Json.str(subject, "name"), "assignments", list));
        }
        return Json.page(req, out, "Assignments");
    }

    /**
     * GET /api/teacher/assignment/{id}/students: each student of the assignment's section with
     * their submission (TeacherModels.AssignmentStudent); one without a submission has id 0 and
     * no status.
     */
    private Object assignmentStudents(Request req) {
        req.requirePermission("assignment-read");
        Store store = req.store();
        JsonObject a = assignment(store, req.pathLong("id"));
        JsonObject model = GuardianEndpoints.assignmentModel(store, a, null);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : store.enrolmentsOfSection(Json.lng(a, "section_id"), req.batchId())) {
            JsonObject s = GuardianEndpoints.submission(store, Json.lng(a, "id"), Json.lng(e, "enroll_id"));
            JsonArray docs = s == null ? new JsonArray() : Json.array(s, "documents");
            out.add(Json.obj(
                    "id", s == null ? 0L : Json.lng(s, "id"),
                    "assignment_id", Json.lng(a, "id"),
                    "assignment", model,
                    "assignment_date", Json.str(a, "assignment_date"),
                    "description", s == null || Json.str(s, "description") == null ? "" : Json.str(s, "description"),
                    "documents", docs,
                    "document", docs,
                    "grading", s == null ? null : Json.str(s, "grading"),
                    "status", s == null ? null : s.get("status"),
                    "student", Json.obj("id", Json.lng(e, "enroll_id"), "name", store.studentName(e))));
        }
        return Json.page(req, out, "Students");
    }

    /**
     * POST /api/assignment-student/{id} (multipart, _method=put): assignment_id, student_id (the
     * enroll id), status (0, 1 or 2), attachment (optional file). Grades the submission of that id,
     * else the student's one, else records one (the teacher checked work not handed in here).
     */
    private Object gradeSubmission(Request req) {
        req.requirePermission("assignment-update");
        Store store = req.store();
        JsonObject a = assignment(store, req.formLong("assignment_id") == null ? 0L : req.formLong("assignment_id"));
        Long enrollId = req.formLong("student_id");
        JsonObject e = enrollId == null ? null : store.enrolment(enrollId);
        if (e == null || Json.lng(e, "section_id") != Json.lng(a, "section_id")) throw ApiError.invalid("Not a student of this assignment's section.");
        int status = req.formLong("status") == null ? -1 : req.formLong("status").intValue();
        if (status < 0 || status > 2) throw ApiError.invalid("The status must be 0, 1 or 2.");
        JsonObject s = store.byId("assignment_submissions", req.pathLong("id"));
        if (s == null || Json.lng(s, "assignment_id") != Json.lng(a, "id")) {
            s = GuardianEndpoints.submission(store, Json.lng(a, "id"), enrollId);
        }
        if (s == null) {
            s = store.insert("assignment_submissions", Json.obj("assignment_id", Json.lng(a, "id"), "enroll_id", enrollId,
                    "submitted_date", null, "description", null, "documents", new JsonArray()));
        }
        s.addProperty("status", status);
        s.addProperty("grading", GRADINGS[status]);
        Multipart.Part file = req.file("attachment");
        if (file != null) {
            Json.array(s, "documents").add(Json.obj("docs", req.url(store.saveUpload(file)), "documentable_id", Json.lng(s, "id")));
        }
        return Json.obj("message", "Assignment checked successfully.", "code", 200);
    }

    /** GET /api/assignment?sectionId=&frmDate=&subId=: the section's assignments of a subject from that B.S. date on. */
    private Object assignments(Request req) {
        req.requirePermission("assignment-read");
        Store store = req.store();
        JsonObject section = section(store, req.queryLong("sectionId"));
        String from = blank(req.query("frmDate")) ? null : BsCalendar.normalize(req.query("frmDate"));
        Long subjectId = req.queryLong("subId");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : store.where("assignments", "section_id", Json.lng(section, "id"))) {
            if (subjectId != null && Json.lng(a, "subject_id") != subjectId) continue;
            if (from != null && BsCalendar.normalize(Json.str(a, "assignment_date")).compareTo(from) < 0) continue;
            out.add(GuardianEndpoints.assignmentModel(store, a, null));
        }
        return Json.page(req, out, "Assignments");
    }

    /**
     * POST /api/assignment (multipart): title, description, subject_id, teacher_id, section_id,
     * assignment_date, submission_date (B.S.), status, document[] (files). Needs
     * assignment-create. 201 with the assignment.
     */
    private Object createAssignment(Request req) {
        req.requirePermission("assignment-create");
        Store store = req.store();
        JsonObject a = store.insert("assignments", fields(req, store));
        addFiles(req, store, a);
        return Reply.created(Json.one(GuardianEndpoints.assignmentModel(store, a, null), "Assignment created successfully."));
    }

    /**
     * PUT /api/assignment/{id}, sent as a multipart POST with _method=put: the create's fields;
     * new files are added to the old ones. Needs assignment-update. 201 (the app's success code).
     */
    private Object updateAssignment(Request req) {
        req.requirePermission("assignment-update");
        Store store = req.store();
        JsonObject a = assignment(store, req.pathLong("id"));
        for (Map.Entry<String, JsonElement> f : fields(req, store).entrySet()) a.add(f.getKey(), f.getValue());
        addFiles(req, store, a);
        return Reply.created(Json.one(GuardianEndpoints.assignmentModel(store, a, null), "Assignment updated successfully."));
    }

    /** DELETE /api/assignment/{id}: the assignment and its submissions. Needs assignment-delete. */
    private Object deleteAssignment(Request req) {
        req.requirePermission("assignment-delete");
        Store store = req.store();
        JsonObject a = assignment(store, req.pathLong("id"));
        for (JsonObject s : store.where("assignment_submissions", "assignment_id", Json.lng(a, "id"))) {
            store.remove("assignment_submissions", Json.lng(s, "id"));
        }
        store.remove("assignments", Json.lng(a, "id"));
        return Json.obj("data", null, "message", "Assignment deleted successfully.", "code", 200);
    }

    /** An assignment's fields from the form; 422 for a missing or unknown one. */
    private static JsonObject fields(Request req, Store store) {
        JsonObject section = section(store, req.formLong("section_id"));
        Long subjectId = req.formLong("subject_id");
        JsonObject subject = subjectId == null ? null : store.subject(subjectId);
        if (subject == null || !Json.contains(subject, "grades", Json.lng(section, "grade_id"))) {
            throw ApiError.invalid("The subject is not taught in this section.");
        }
        String start = BsCalendar.normalize(req.form("assignment_date"));
        String end = BsCalendar.normalize(req.form("submission_date"));
        if (end.compareTo(start) < 0) throw ApiError.invalid("The submission date must be on or after the assignment date.");
        return Json.obj(
                "section_id", Json.lng(section, "id"),
                "subject_id", subjectId,
                "teacher_id", req.formLong("teacher_id") == null ? Json.lng(req.requireUser(), "id") : req.formLong("teacher_id"),
                "title", req.form("title").trim(),
                "description", req.form("description").trim(),
                "assignment_date", start,
                "submission_date", end,
                "status", req.formLong("status") == null ? 0 : req.formLong("status").intValue());
    }

    /** Adds the posted files (document[]) to the assignment's documents. */
    private static void addFiles(Request req, Store store, JsonObject a) {
        if (!Json.has(a, "documents")) a.add("documents", new JsonArray());
        for (Multipart.Part file : req.files("document")) {
            a.getAsJsonArray("documents").add(Json.obj("docs", req.url(store.saveUpload(file)), "documentable_id", Json.lng(a, "id")));
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static JsonObject section(Store store, Long id) {
        JsonObject s = id == null ? null : store.section(id);
        if (s == null) throw ApiError.notFound("Section not found");
        return s;
    }

    private static JsonObject assignment(Store store, long id) {
        JsonObject a = store.byId("assignments", id);
        if (a == null) throw ApiError.notFound("Assignment not found");
        return a;
    }

    private static String required(String value, String name) {
        if (blank(value)) throw ApiError.invalid("The " + name + " field is required.");
        return value;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
