package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The guardian's screens: one child's report (attendance and assignment counts), a month's
 * attendance and all months' counts, assignments of a date by subject and the child's submission
 * upload, the weekly routine, the fee structure with offers, and the statement (transactions).
 *
 * The app's callers: GuardianViewModel (GuardianService report, attendance, fee-offer, assignment,
 * transaction, routine), StudentAttendanceFragment (AttendanceService.getAllAttendance) and
 * StudentAssignmentDetailFragment (AssignmentService.submitAssignment). A guardian reaches only
 * their own children's records; staff roles reach any enrolment.
 */
public final class GuardianEndpoints implements Endpoints {

    static final String[] MONTHS = {"Baisakh", "Jestha", "Ashadh", "Shrawan", "Bhadra", "Ashwin", "Kartik",
            "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"};

    @Override
    public void register(SchoolApi api) {
        api.get("/api/guardian/report", this::report);
        api.get("/api/guardian/attendance", this::attendance);
        api.get("/api/guardian/fee-offer", this::feeOffer);
        api.get("/api/guardian/assignment", this::assignments);
        api.get("/api/guardian/transaction", this::transactions);
        api.get("/api/guardian/routine", this::routine);
        api.get("/api/attendance/months", this::attendanceMonths);
        api.post("/api/assignment-student-upload", this::submitAssignment);
    }

    // ---- report and attendance -----------------------------------------------------------------

    /** GET /api/guardian/report?enrollCode=&studentId=: GuardianSummaryResponse from stored records. */
    private Object report(Request req) {
        JsonObject e = enrolmentByCode(req, req.query("enrollCode"));
        Long studentId = req.queryLong("studentId");
        if (studentId == null || studentId != Json.lng(e, "student_id")) throw ApiError.notFound("Child not found");
        Store store = req.store();
        Map<String, Integer> days = statusCounts(store.where("attendance", "enroll_id", Json.lng(e, "enroll_id")));
        int completed = 0, remaining = 0;
        for (JsonObject a : store.where("assignments", "section_id", Json.lng(e, "section_id"))) {
            JsonObject s = submission(store, Json.lng(a, "id"), Json.lng(e, "enroll_id"));
            if (s != null && (!Json.has(s, "status") || Json.integer(s, "status") != 0)) completed++;
            else remaining++;
        }
        return Json.obj(
                "assignment", Json.obj("completed", completed, "remaining", remaining),
                "attendance", Json.obj("present", days.get("present"), "absent", days.get("absent"),
                        "leave", days.get("leave"), "late", days.get("late")));
    }

    /** GET /api/guardian/attendance?enrollCode=&month=: the days of one B.S. month of the enrolment's batch year. */
    private Object attendance(Request req) {
        JsonObject e = enrolmentByCode(req, req.query("enrollCode"));
        int month = req.queryInt("month", 0);
        if (month < 1 || month > 12) throw ApiError.invalid("The month must be 1 to 12.");
        String prefix = String.format(Locale.ROOT, "%04d-%02d-", batchYear(req.store(), e), month);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : req.store().where("attendance", "enroll_id", Json.lng(e, "enroll_id"))) {
            if (!Json.str(a, "attendance_date").startsWith(prefix)) continue;
            out.add(Json.obj("attendance_date", Json.str(a, "attendance_date"), "status", Json.str(a, "status"),
                    "remarks", Json.str(a, "remarks")));
        }
        Json.sort(out, "attendance_date", false);
        return Json.page(req, out, null);
    }

    /** GET /api/attendance/months?enrollId=: AllMonth, the present/late/leave/absent counts of each month. */
    private Object attendanceMonths(Request req) {
        JsonObject e = enrolment(req, req.queryLong("enrollId"));
        Map<String, List<JsonObject>> byMonth = new LinkedHashMap<String, List<JsonObject>>();
        List<JsonObject> rows = req.store().where("attendance", "enroll_id", Json.lng(e, "enroll_id"));
        Json.sort(rows, "attendance_date", false);
        for (JsonObject a : rows) {
            String month = Json.str(a, "attendance_date").substring(0, 7);
            if (!byMonth.containsKey(month)) byMonth.put(month, new ArrayList<JsonObject>());
            byMonth.get(month).add(a);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> m : byMonth.entrySet()) {
            Map<String, Integer> c = statusCounts(m.getValue());
            data.add(Json.obj("attendance_date", m.getKey(), "present", String.valueOf(c.get("present")),
                    "late", String.valueOf(c.get("late")), "leave", String.valueOf(c.get("leave")),
                    "absent", String.valueOf(c.get("absent"))));
        }
        return Json.obj("data", data);
    }

    private static Map<String, Integer> statusCounts(List<JsonObject> rows) {
        Map<String, Integer> c = new LinkedHashMap<String, Integer>();
        for (String s : TeacherEndpoints.STATUSES) c.put(s, 0);
        for (JsonObject a : rows) {
            String s = Store.key(Json.str(a, "status"));
            if (c.containsKey(s)) c.put(s, c.get(s) + 1);
        }
        return c;
    }

    // ---- assignments -------------------------------------------------------------------------

    /**
     * GET /api/guardian/assignment?batchId=&studentId=&date=: the assignments of the child's
     * section given on that B.S. date, grouped by subject, each with the child's submission.
     */
    private Object assignments(Request req) {
        Store store = req.store();
        Long batchId = req.queryLong("batchId"), studentId = req.queryLong("studentId");
        JsonObject e = null;
        for (JsonObject x : store.where("enrolments", "student_id", studentId)) {
            if (batchId != null && Json.lng(x, "batch_id") == batchId) e = x;
        }
        checkAccess(req, e);
        String date = BsCalendar.normalize(req.query("date") == null ? "" : req.query("date"));
        Map<Long, JsonObject> subjects = new LinkedHashMap<Long, JsonObject>();
        for (JsonObject a : store.where("assignments", "section_id", Json.lng(e, "section_id"))) {
            if (!date.equals(BsCalendar.normalize(Json.str(a, "assignment_date")))) continue;
            long subjectId = Json.lng(a, "subject_id");
            if (!subjects.containsKey(subjectId)) {
                subjects.put(subjectId, Json.obj("id", subjectId, "name", Json.str(store.subject(subjectId), "name"),
                        "assignments", new JsonArray()));
            }
            subjects.get(subjectId).getAsJsonArray("assignments").add(assignmentModel(store, a, e));
        }
        return Json.page(req, new ArrayList<JsonObject>(subjects.values()), null);
    }

    /**
     * An assignment as AssignmentModel: the section's submission counts and the child's own
     * submission (none when e, the child's enrolment, is null: the teacher's screens).
     */
    static JsonObject assignmentModel(Store store, JsonObject a, JsonObject e) {
        int[] counts = new int[4];
        for (JsonObject s : store.where("assignment_submissions", "assignment_id", Json.lng(a, "id"))) {
            counts[Json.has(s, "status") ? Json.integer(s, "status") : 3]++;
        }
        JsonObject mine = e == null ? null : submission(store, Json.lng(a, "id"), Json.lng(e, "enroll_id"));
        JsonObject subject = store.subject(Json.lng(a, "subject_id"));
        return Json.obj(
                "id", Json.lng(a, "id"),
                "title", Json.str(a, "title"),
                "documents", Json.array(a, "documents"),
                "description", Json.str(a, "description"),
                "assigned_date", Json.str(a, "assignment_date"),
                "submitted_date", mine == null ? null : Json.str(mine, "submitted_date"),
                "assignment_date", Json.str(a, "assignment_date"),
                "submission_date", Json.str(a, "submission_date"),
                "notdone", String.valueOf(counts[0]),
                "partialcomplete", String.valueOf(counts[1]),
                "complete", String.valueOf(counts[2]),
                "notchecked", String.valueOf(counts[3]),
                "subject_id", Json.lng(a, "subject_id"),
                "teacher_id", Json.lng(a, "teacher_id"),
                "section_id", Json.lng(a, "section_id"),
                "status", Json.integer(a, "status"),
                "homework_status", mine == null ? null : Json.lngOrNull(mine, "status"),
                "subject", Json.obj("id", Json.lng(subject, "id"), "name", Json.str(subject, "name"),
                        "code", Json.str(subject, "code")));
    }

    static JsonObject submission(Store store, long assignmentId, long enrollId) {
        for (JsonObject s : store.where("assignment_submissions", "assignment_id", assignmentId)) {
            if (Json.lng(s, "enroll_id") == enrollId) return s;
        }
        return null;
    }

    /**
     * POST /api/assignment-student-upload (multipart): assignment_id, student_id, documents[]
     * (files). Stores the child's submission (a new one, or the files added to their earlier one,
     * which then counts as not checked again); 201.
     */
    private Object submitAssignment(Request req) {
        Store store = req.store();
        Long assignmentId = req.formLong("assignment_id"), studentId = req.formLong("student_id");
        JsonObject a = assignmentId == null ? null : store.byId("assignments", assignmentId);
        if (a == null) throw ApiError.notFound("Assignment not found");
        JsonObject e = null;
        for (JsonObject x : store.where("enrolments", "student_id", studentId)) {
            if (Json.lng(x, "section_id") == Json.lng(a, "section_id")) e = x;
        }
        checkAccess(req, e);
        List<Multipart.Part> files = req.files("documents");
        if (files.isEmpty()) throw ApiError.invalid("The documents field is required.");
        JsonObject s = submission(store, assignmentId, Json.lng(e, "enroll_id"));
        if (s == null) {
            s = store.insert("assignment_submissions", Json.obj("assignment_id", assignmentId,
                    "enroll_id", Json.lng(e, "enroll_id"), "description", null, "documents", new JsonArray()));
        }
        s.addProperty("submitted_date", store.today());
        s.add("status", null);
        s.add("grading", null);
        for (Multipart.Part f : files) {
            s.getAsJsonArray("documents").add(Json.obj("docs", req.url(store.saveUpload(f)),
                    "documentable_id", Json.lng(s, "id")));
        }
        return Reply.created(Json.obj("data", new JsonArray(), "message", "Assignment submitted successfully.", "code", 201));
    }

    // ---- routine, fees, statement ------------------------------------------------------------

    /** GET /api/guardian/routine?enrollCode=&day=: the periods of the child's section on that weekday. */
    private Object routine(Request req) {
        Store store = req.store();
        JsonObject e = enrolmentByCode(req, req.query("enrollCode"));
        int weekday = AuthEndpoints.weekday(req.query("day"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("routines", "section_id", Json.lng(e, "section_id"))) {
            if (Json.contains(r, "weekdays", weekday)) out.add(AuthEndpoints.routineModel(store, r, weekday));
        }
        Json.sort(out, "period", false);
        return Json.page(req, out, null);
    }

    /** GET /api/guardian/fee-offer?enrollId=: the fee heads of the enrolment's grade and batch with the child's offers. */
    private Object feeOffer(Request req) {
        Store store = req.store();
        JsonObject e = enrolment(req, req.queryLong("enrollId"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : store.where("fee_structures", "grade_id", Json.lng(e, "grade_id"))) {
            if (Json.lng(f, "batch_id") != Json.lng(e, "batch_id")) continue;
            JsonObject offer = null;
            for (JsonObject o : store.where("fee_offers", "enroll_id", Json.lng(e, "enroll_id"))) {
                if (Json.lng(o, "fee_head_id") == Json.lng(f, "fee_head_id")) offer = Json.obj("id", Json.lng(o, "id"),
                        "discount", Json.dbl(o, "discount"));
            }
            out.add(Json.obj("id", Json.lng(f, "id"), "title", Json.str(store.byId("fee_heads", Json.lng(f, "fee_head_id")), "title"),
                    "amount", Json.dbl(f, "amount"), "fee_offers", offer));
        }
        return Json.page(req, out, null);
    }

    /**
     * GET /api/guardian/transaction?enrollCode=: the child's payments as TransactionModel, each with
     * the bills it paid (first bill's date, their months, their amount after discount).
     */
    private Object transactions(Request req) {
        Store store = req.store();
        JsonObject e = enrolmentByCode(req, req.query("enrollCode"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject t : store.where("transactions", "enroll_id", Json.lng(e, "enroll_id"))) {
            String billDate = null;
            StringBuilder months = new StringBuilder();
            double billAmount = 0;
            for (long id : Json.longs(t, "bill_ids")) {
                JsonObject b = store.byId("bills", id);
                if (billDate == null) billDate = Json.str(b, "bill_date");
                months.append(months.length() == 0 ? "" : ", ").append(MONTHS[Json.integer(b, "bill_month") - 1]);
                billAmount += Json.dbl(b, "amount") - Json.dbl(b, "discount");
            }
            out.add(Json.obj(
                    "id", Json.lng(t, "id"),
                    "receipt_no", Json.lng(t, "receipt_no"),
                    "amount", Json.dbl(t, "amount"),
                    "instant_discount", Json.dbl(t, "instant_discount"),
                    "advance_amount", Json.dbl(t, "advance_amount"),
                    "via", Json.str(t, "via"),
                    "cheque_details", Json.object(t, "cheque_details"),
                    "transaction_date", Json.str(t, "transaction_date"),
                    "received_by", Json.str(store.user(Json.lng(t, "received_by")), "full_name"),
                    "remarks", Json.str(t, "remarks"),
                    "bill_date", billDate,
                    "bill_month", months.toString(),
                    "bill_amount", billAmount,
                    "paid_amount", Json.dbl(t, "amount")));
        }
        Json.sort(out, "transaction_date", false);
        return Json.page(req, out, null);
    }

    // ---- enrolments and access -----------------------------------------------------------------

    private static JsonObject enrolmentByCode(Request req, String code) {
        JsonObject e = code == null ? null : req.store().first("enrolments", "enroll_code", code.trim());
        checkAccess(req, e);
        return e;
    }

    private static JsonObject enrolment(Request req, Long enrollId) {
        JsonObject e = enrollId == null ? null : req.store().enrolment(enrollId);
        checkAccess(req, e);
        return e;
    }

    /** 404 for no enrolment; 403 when a guardian asks about a child who is not theirs. */
    private static void checkAccess(Request req, JsonObject enrolment) {
        String role = req.actingSlug();
        if (enrolment == null) throw ApiError.notFound("Child not found");
        if (!"guardian".equals(role)) return;
        JsonObject student = req.store().student(Json.lng(enrolment, "student_id"));
        if (student == null || Json.lng(student, "guardian_id") != Json.lng(req.requireUser(), "id")) {
            throw ApiError.forbidden("This child is not yours.");
        }
    }

    private static int batchYear(Store store, JsonObject enrolment) {
        JsonObject batch = store.batch(Json.lng(enrolment, "batch_id"));
        return store.calendar().toBs(java.time.LocalDate.parse(Json.str(batch, "batch_start")))[0];
    }
}
