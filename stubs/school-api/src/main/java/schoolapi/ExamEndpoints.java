package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The exams area (ExamService): exams, the grades an exam is held for (with their sections and the
 * subjects examined), the exam routine, marks entry (the mark sheet of one subject and saving it),
 * the class's mark sheet with GPAs computed from the stored marks and the class teacher's remarks,
 * performance analysis (P/A) grades, and one student's result.
 *
 * The app's callers: ExamFragment and its observers (teacher and admin dashboards), ResultFragment,
 * and the guardian's exam routine and result screens (ExamViewModel).
 *
 * Rules taken from the seed: the subjects of an exam for a grade are its exam_routines rows; a
 * subject's total is theory + practical over its full marks ("I", incomplete, counts 0), graded by
 * grading_scale; a GPA is the credit-hour weighted mean of the subjects' grade points; marks may be
 * entered while the server's today lies in the exam's marks entry window and until they are
 * verified; a guardian sees a result only once the grade's results are published.
 */
public final class ExamEndpoints implements Endpoints {

    @Override
    public void register(SchoolApi api) {
        api.get("/api/exam", this::exams);
        api.get("/api/exam-grade", this::examGrades);
        api.get("/api/exam-routine", this::routines);
        api.get("/api/marksheet", this::marksheet);
        api.post("/api/marksheet", this::saveMarksheet);
        api.get("/api/marksheet-lists", this::marksheetList);
        api.post("/api/exam/student-remark", this::saveRemark);
        api.get("/api/exam/performance/student", this::performance);
        api.post("/api/exam/performance/student", this::savePerformance);
        api.get("/api/report/exam/marksheet", this::result);
    }

    // ---- exams, grades, routine ----------------------------------------------------------------

    /** GET /api/exam: the exams of the Batch header's batch (ExamResponse). */
    private Object exams(Request req) {
        req.requireUser();
        long batchId = req.batchId();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject e : req.store().rows("exams")) {
            if (Json.lng(e, "batch_id") == batchId) out.add(Json.copy(e));
        }
        return Json.page(req, out, "Exams");
    }

    /**
     * GET /api/exam-grade?examId=: the grades the exam is held for (GradeResponse), each with its
     * sections, the subjects examined and is_publish (1 once the grade's results are published).
     */
    private Object examGrades(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : store.rows("grades")) {
            long gradeId = Json.lng(g, "id");
            JsonArray subjects = new JsonArray();
            for (JsonObject s : examSubjects(store, exam, gradeId)) {
                subjects.add(Json.obj("id", Json.lng(s, "id"), "name", Json.str(s, "name"), "code", Json.str(s, "code")));
            }
            if (subjects.size() == 0) continue;
            JsonArray sections = new JsonArray();
            for (JsonObject s : store.where("sections", "grade_id", gradeId)) {
                JsonObject section = Json.copy(s);
                section.add("subjects", subjects);
                sections.add(section);
            }
            int students = 0;
            for (JsonObject en : store.where("enrolments", "grade_id", gradeId)) {
                if (Json.lng(en, "batch_id") == Json.lng(exam, "batch_id")) students++;
            }
            JsonObject coordinator = store.user(Json.lng(g, "coordinator_id"));
            JsonObject grade = Json.copy(g);
            grade.addProperty("coordinator", Json.str(coordinator, "full_name"));
            grade.add("sections", sections);
            grade.addProperty("student_count", students);
            grade.addProperty("is_publish", Json.contains(exam, "published_grades", gradeId) ? 1 : 0);
            out.add(grade);
        }
        return Json.page(req, out, "Exam grades");
    }

    /**
     * GET /api/exam-routine?examId=&gradeId=&enrollId=: the exam's subjects for the grade (or, with
     * no grade, for the enrolment's grade) with dates and times, by date (ExamRoutineResponse).
     */
    private Object routines(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        Long gradeId = req.queryLong("gradeId");
        Long enrollId = req.queryLong("enrollId");
        if ((gradeId == null || gradeId == 0) && enrollId != null && enrollId != 0) {
            gradeId = Json.lng(enrolment(store, enrollId), "grade_id");
        }
        if (gradeId == null || gradeId == 0) throw ApiError.invalid("The grade id field is required.");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("exam_routines", "exam_id", Json.lng(exam, "id"))) {
            if (!Json.contains(r, "grades", gradeId)) continue;
            JsonObject s = store.subject(Json.lng(r, "subject_id"));
            out.add(Json.obj(
                    "id", Json.lng(r, "id"),
                    "exam_date", Json.str(r, "exam_date"),
                    "start_time", Json.str(r, "start_time"),
                    "st_ampm", Json.str(r, "st_ampm"),
                    "end_time", Json.str(r, "end_time"),
                    "et_ampm", Json.str(r, "et_ampm"),
                    "subject", Json.obj("id", Json.lng(s, "id"), "name", Json.str(s, "name"),
                            "credit_hour", Json.str(s, "credit_hour"))));
        }
        return Json.page(req, out, out.isEmpty() ? "No routine for this exam and grade" : "Exam routine");
    }

    // ---- marks entry ---------------------------------------------------------------------------

    /**
     * GET /api/marksheet?examId=&gradeId=&sectionId=&subjectId=: the section's students with their
     * marks in the subject, the entry window, the subject's full marks and whether the marks are
     * verified (MarksheetResponse).
     */
    private Object marksheet(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        JsonObject section = section(store, req.queryLong("sectionId"));
        JsonObject subject = subject(store, req.queryLong("subjectId"));
        return marksheetReply(store, exam, section, subject, "Marks");
    }

    /**
     * POST /api/marksheet (form exam_id, grade_id, section_id, subject_id, students as JSON
     * [{enroll_id, theory, practical}, ...], is_verify): stores the marks. Refused outside the entry
     * window, once verified, and for a mark that is not a number from 0 to the full marks (or "I").
     */
    private Object saveMarksheet(Request req) {
        req.requirePermission("marks-entry-create");
        Store store = req.store();
        JsonObject exam = exam(store, req.formLong("exam_id"));
        JsonObject section = section(store, req.formLong("section_id"));
        JsonObject subject = subject(store, req.formLong("subject_id"));
        if (!entryAllowed(store, exam)) throw ApiError.invalid("Marks entry is closed for this exam.");
        if (verified(store, exam, section, subject) == 1) throw ApiError.invalid("Marks already verified.");
        List<JsonObject> students = objects(req.form("students"));
        long batchId = Json.lng(exam, "batch_id");
        for (JsonObject s : students) {
            JsonObject en = enrolment(store, Json.lng(s, "enroll_id"));
            if (Json.lng(en, "section_id") != Json.lng(section, "id") || Json.lng(en, "batch_id") != batchId) {
                throw ApiError.invalid("Student " + Json.lng(s, "enroll_id") + " is not in this section.");
            }
            checkMark(Json.str(s, "theory"), Json.dbl(subject, "theory_full_marks"), "theory");
            checkMark(Json.str(s, "practical"), Json.dbl(subject, "practical_full_marks"), "practical");
        }
        int verify = req.formLong("is_verify") == null ? 0 : req.formLong("is_verify").intValue();
        for (JsonObject s : students) {
            JsonObject m = marks(store, exam, Json.lng(s, "enroll_id"), Json.lng(subject, "id"));
            if (m == null) {
                m = store.insert("marks", Json.obj("exam_id", Json.lng(exam, "id"), "enroll_id", Json.lng(s, "enroll_id"),
                        "subject_id", Json.lng(subject, "id")));
            }
            m.addProperty("theory", blankToEmpty(Json.str(s, "theory")));
            m.addProperty("practical", blankToEmpty(Json.str(s, "practical")));
            m.addProperty("is_verify", verify);
        }
        return marksheetReply(store, exam, section, subject, "Marks saved successfully.");
    }

    private static JsonObject marksheetReply(Store store, JsonObject exam, JsonObject section, JsonObject subject, String message) {
        JsonArray data = new JsonArray();
        for (JsonObject en : store.enrolmentsOfSection(Json.lng(section, "id"), Json.lng(exam, "batch_id"))) {
            JsonObject m = marks(store, exam, Json.lng(en, "enroll_id"), Json.lng(subject, "id"));
            data.add(Json.obj(
                    "id", m == null ? 0 : Json.lng(m, "id"),
                    "enroll_id", Json.lng(en, "enroll_id"),
                    "theory", m == null ? "" : Json.str(m, "theory"),
                    "practical", m == null ? "" : Json.str(m, "practical"),
                    "is_verify", m == null ? 0 : Json.integer(m, "is_verify"),
                    "student", Json.obj("roll", Json.integer(en, "roll"), "name", store.studentName(en))));
        }
        return Json.obj(
                "data", data,
                "marks_entry", Json.obj("allowed", entryAllowed(store, exam), "duration",
                        Json.obj("start", Json.str(exam, "marks_entry_start"), "end", Json.str(exam, "marks_entry_end"))),
                "subject_marks", Json.obj("theory", Json.dbl(subject, "theory_full_marks"),
                        "practical", Json.dbl(subject, "practical_full_marks")),
                "verify_status", Json.obj("is_verify", verified(store, exam, section, subject)),
                "message", message,
                "code", 200);
    }

    // ---- mark sheet and remarks ----------------------------------------------------------------

    /**
     * GET /api/marksheet-lists?examId=&sectionId=&gradeId=: the class with each student's GPA and
     * status (the GPA's grade) from the stored marks, and the class teacher's remark; verify.status
     * is 1 once the section's marks are all verified (MarksheetListResponse).
     */
    private Object marksheetList(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        JsonObject section = section(store, req.queryLong("sectionId"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject en : store.enrolmentsOfSection(Json.lng(section, "id"), Json.lng(exam, "batch_id"))) {
            out.add(gpaRow(store, exam, en));
        }
        JsonObject reply = Json.page(req, out, "Mark sheet");
        reply.add("verify", Json.obj("status", verified(store, exam, section, null)));
        return reply;
    }

    /**
     * POST /api/exam/student-remark (form exam_id, enroll_id, remarks): the class teacher's remark
     * on a student's result, stored or replaced; by the section's class teacher or a role that
     * reads mark sheets. Answers the student's mark sheet row (Gpa).
     */
    private Object saveRemark(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.formLong("exam_id"));
        JsonObject en = enrolment(store, req.formLong("enroll_id"));
        boolean allowed = Json.lng(store.section(Json.lng(en, "section_id")), "teacher_id") == Json.lng(user, "id")
                || store.anyHasPermission(store.roleSlugs(user), "mark-sheet-read");
        if (!allowed) throw ApiError.forbidden("Only the class teacher can enter remarks for this student.");
        String text = req.form("remarks").trim();
        JsonObject remark = remark(store, exam, Json.lng(en, "enroll_id"));
        if (remark == null) {
            remark = Json.obj("exam_id", Json.lng(exam, "id"), "enroll_id", Json.lng(en, "enroll_id"));
            store.table("exam_remarks").add(remark);
        }
        remark.addProperty("remarks", text);
        JsonObject row = gpaRow(store, exam, en);
        row.addProperty("message", "Remarks saved successfully.");
        return row;
    }

    private static JsonObject gpaRow(Store store, JsonObject exam, JsonObject en) {
        JsonObject summary = summary(store, exam, en);
        JsonObject remark = remark(store, exam, Json.lng(en, "enroll_id"));
        return Json.obj(
                "name", store.studentName(en),
                "enroll_id", Json.lng(en, "enroll_id"),
                "roll", Json.integer(en, "roll"),
                "gpa", summary == null ? "0.00" : String.format(java.util.Locale.US, "%.2f", Json.dbl(summary, "gpa")),
                "status", summary == null ? "NG" : Json.str(summary, "grade"),
                "remark", remark == null ? null : Json.obj("enroll_id", Json.lng(en, "enroll_id"), "remarks", Json.str(remark, "remarks")),
                "code", 200,
                "message", "Mark sheet");
    }

    // ---- performance analysis --------------------------------------------------------------------

    /**
     * GET /api/exam/performance/student?examId=&sectionId=: the section's students with their grade
     * in each performance area (blank when none is given yet), and the areas (PAResponse).
     */
    private Object performance(Request req) {
        req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        JsonObject section = section(store, req.queryLong("sectionId"));
        JsonArray data = new JsonArray();
        for (JsonObject en : store.enrolmentsOfSection(Json.lng(section, "id"), Json.lng(exam, "batch_id"))) {
            long enrollId = Json.lng(en, "enroll_id");
            data.add(Json.obj(
                    "name", store.studentName(en),
                    "roll", String.valueOf(Json.integer(en, "roll")),
                    "enroll_id", enrollId,
                    "grading", performances(store, exam, enrollId, true),
                    "students", new JsonArray(),
                    "code", 200,
                    "message", "",
                    "errors", ""));
        }
        return Json.obj("data", data, "pa", Json.arr(store.rows("pa_areas")), "message", "Performance analysis", "code", 200);
    }

    /**
     * POST /api/exam/performance/student (form exam_id, students as JSON [{enroll_id, grading:
     * [{pa_id, grade}, ...]}, ...]): stores each given grade (a blank grade leaves the area as it
     * was); a grade must be one of pa_grades.
     */
    private Object savePerformance(Request req) {
        req.requirePermission("pa-entry-create");
        Store store = req.store();
        JsonObject exam = exam(store, req.formLong("exam_id"));
        List<String> grades = new ArrayList<String>();
        for (JsonObject g : store.rows("pa_grades")) grades.add(Json.str(g, "grade"));
        List<JsonObject> students = objects(req.form("students"));
        for (JsonObject s : students) {
            enrolment(store, Json.lng(s, "enroll_id"));
            for (JsonElement e : Json.array(s, "grading")) {
                JsonObject g = e.getAsJsonObject();
                String grade = blankToEmpty(Json.str(g, "grade"));
                if (!grade.isEmpty() && !grades.contains(grade)) throw ApiError.invalid("Unknown P/A grade: " + grade);
                if (store.byId("pa_areas", Json.lng(g, "pa_id")) == null) throw ApiError.invalid("Unknown performance area.");
            }
        }
        for (JsonObject s : students) {
            for (JsonElement e : Json.array(s, "grading")) {
                JsonObject g = e.getAsJsonObject();
                String grade = blankToEmpty(Json.str(g, "grade"));
                if (grade.isEmpty()) continue;
                JsonObject rec = paRecord(store, exam, Json.lng(s, "enroll_id"), Json.lng(g, "pa_id"));
                if (rec == null) {
                    rec = Json.obj("exam_id", Json.lng(exam, "id"), "enroll_id", Json.lng(s, "enroll_id"), "pa_id", Json.lng(g, "pa_id"));
                    store.table("pa_records").add(rec);
                }
                rec.addProperty("grade", grade);
            }
        }
        return Json.obj("message", "Performance analysis saved successfully.", "code", 200);
    }

    // ---- a student's result ----------------------------------------------------------------------

    /**
     * GET /api/report/exam/marksheet?enrollId=&examId=: one student's marks per subject with their
     * grades, the GPA, the performance grades and the class teacher's remark (ResultResponse). A
     * guardian sees only their own children's results, and only once the grade's are published.
     */
    private Object result(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        JsonObject exam = exam(store, req.queryLong("examId"));
        JsonObject en = enrolment(store, req.queryLong("enrollId"));
        long gradeId = Json.lng(en, "grade_id");
        if ("guardian".equalsIgnoreCase(req.actingSlug())) {
            if (Json.lng(store.student(Json.lng(en, "student_id")), "guardian_id") != Json.lng(user, "id")) {
                throw ApiError.forbidden("This student is not your child.");
            }
            if (!Json.contains(exam, "published_grades", gradeId)) {
                return Reply.status(404, Json.obj("marksheets", new JsonArray(), "message", "The result has not been published yet.", "code", 404));
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject s : examSubjects(store, exam, gradeId)) {
            JsonObject m = marks(store, exam, Json.lng(en, "enroll_id"), Json.lng(s, "id"));
            if (m == null) continue;
            double th = mark(Json.str(m, "theory"));
            double pr = mark(Json.str(m, "practical"));
            double thFull = Json.dbl(s, "theory_full_marks");
            double prFull = Json.dbl(s, "practical_full_marks");
            JsonObject grade = grade(store, percent(th + pr, thFull + prFull));
            rows.add(Json.obj(
                    "enroll_id", Json.lng(en, "enroll_id"),
                    "ofm_marks", number(th + pr),
                    "oth_marks", number(th),
                    "opr_marks", number(pr),
                    "oth_grade", Json.str(grade(store, percent(th, thFull)), "grade"),
                    "opr_grade", prFull > 0 ? Json.str(grade(store, percent(pr, prFull)), "grade") : "-",
                    "subject", Json.obj("id", Json.lng(s, "id"), "name", Json.str(s, "name"),
                            "credit_hour", Json.str(s, "credit_hour"),
                            "marks", Json.obj("id", Json.lng(m, "id"), "enroll_id", Json.lng(en, "enroll_id"),
                                    "theory", number(th), "practical", number(pr), "is_verify", Json.integer(m, "is_verify"))),
                    "exam_grade", Json.str(grade, "grade"),
                    "grade_point", Json.dbl(grade, "grade_point")));
        }
        JsonObject summary = summary(store, exam, en);
        JsonObject remark = remark(store, exam, Json.lng(en, "enroll_id"));
        JsonArray performances = new JsonArray();
        for (JsonElement e : performances(store, exam, Json.lng(en, "enroll_id"), false)) {
            JsonObject p = e.getAsJsonObject();
            performances.add(Json.obj("enroll_id", Json.lng(en, "enroll_id"), "grade", Json.str(p, "grade"),
                    "performance", Json.str(p, "performance")));
        }
        return Json.obj(
                "marksheets", rows,
                "summary", summary == null ? null : Json.obj("gpa", Json.dbl(summary, "gpa"), "remarks", Json.str(summary, "remarks")),
                "performances", performances,
                "remark", remark == null ? null : Json.obj("enroll_id", Json.lng(en, "enroll_id"), "remarks", Json.str(remark, "remarks")),
                "message", rows.size() == 0 ? "No marks have been entered for this exam." : "Result",
                "code", 200);
    }

    // ---- rules -----------------------------------------------------------------------------------

    /** The subjects an exam examines for a grade (its routine rows), by exam date. */
    private static List<JsonObject> examSubjects(Store store, JsonObject exam, long gradeId) {
        List<JsonObject> routines = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("exam_routines", "exam_id", Json.lng(exam, "id"))) {
            if (Json.contains(r, "grades", gradeId)) routines.add(r);
        }
        Json.sort(routines, "exam_date", false);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : routines) out.add(store.subject(Json.lng(r, "subject_id")));
        return out;
    }

    /**
     * A student's GPA over the subjects examined for their grade (a subject without marks counts
     * as 0), with its grade and remarks from grading_scale; null when the student has no marks.
     */
    private static JsonObject summary(Store store, JsonObject exam, JsonObject en) {
        double points = 0;
        double credits = 0;
        boolean any = false;
        for (JsonObject s : examSubjects(store, exam, Json.lng(en, "grade_id"))) {
            JsonObject m = marks(store, exam, Json.lng(en, "enroll_id"), Json.lng(s, "id"));
            double credit = Json.dbl(s, "credit_hour");
            credits += credit;
            if (m == null) continue;
            any = true;
            double total = mark(Json.str(m, "theory")) + mark(Json.str(m, "practical"));
            double full = Json.dbl(s, "theory_full_marks") + Json.dbl(s, "practical_full_marks");
            points += Json.dbl(grade(store, percent(total, full)), "grade_point") * credit;
        }
        if (!any || credits == 0) return null;
        double gpa = Math.round(points / credits * 100) / 100.0;
        JsonObject band = null;
        for (JsonObject g : store.rows("grading_scale")) {
            if (Json.dbl(g, "grade_point") <= gpa && (band == null || Json.dbl(g, "grade_point") > Json.dbl(band, "grade_point"))) band = g;
        }
        return Json.obj("gpa", gpa, "grade", Json.str(band, "grade"), "remarks", Json.str(band, "remarks"));
    }

    /** The grading_scale row of a percentage (the highest min it reaches). */
    private static JsonObject grade(Store store, double percent) {
        JsonObject best = null;
        for (JsonObject g : store.rows("grading_scale")) {
            if (percent >= Json.dbl(g, "min") && (best == null || Json.dbl(g, "min") > Json.dbl(best, "min"))) best = g;
        }
        return best;
    }

    private static double percent(double marks, double full) {
        return full <= 0 ? 0 : marks * 100 / full;
    }

    /** A stored mark as a number: blank and "I" (incomplete) count 0. */
    private static double mark(String v) {
        if (v == null || v.trim().isEmpty() || "I".equalsIgnoreCase(v.trim())) return 0;
        return Double.parseDouble(v.trim());
    }

    private static void checkMark(String v, double full, String part) {
        if (v == null || v.trim().isEmpty() || "I".equalsIgnoreCase(v.trim())) return;
        double d;
        try {
            d = Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid("The " + part + " marks must be a number.");
        }
        if (d < 0 || d > full) throw ApiError.invalid("The " + part + " marks must be from 0 to " + number(full) + ".");
    }

    /** 1 when the section has marks for the exam (in the subject, when given) and all are verified. */
    private static int verified(Store store, JsonObject exam, JsonObject section, JsonObject subject) {
        boolean any = false;
        for (JsonObject en : store.enrolmentsOfSection(Json.lng(section, "id"), Json.lng(exam, "batch_id"))) {
            for (JsonObject m : store.where("marks", "enroll_id", Json.lng(en, "enroll_id"))) {
                if (Json.lng(m, "exam_id") != Json.lng(exam, "id")) continue;
                if (subject != null && Json.lng(m, "subject_id") != Json.lng(subject, "id")) continue;
                if (Json.integer(m, "is_verify") != 1) return 0;
                any = true;
            }
        }
        return any ? 1 : 0;
    }

    /** Whether the server's today lies in the exam's marks entry window (B.S. dates, inclusive). */
    private static boolean entryAllowed(Store store, JsonObject exam) {
        String today = store.today();
        return today.compareTo(Json.str(exam, "marks_entry_start")) >= 0 && today.compareTo(Json.str(exam, "marks_entry_end")) <= 0;
    }

    /** A student's grade in each performance area ("" where none is given, when all is set). */
    private static JsonArray performances(Store store, JsonObject exam, long enrollId, boolean all) {
        JsonArray out = new JsonArray();
        for (JsonObject area : store.rows("pa_areas")) {
            JsonObject rec = paRecord(store, exam, enrollId, Json.lng(area, "id"));
            if (rec == null && !all) continue;
            out.add(Json.obj("pa_id", Json.lng(area, "id"), "enroll_id", enrollId,
                    "grade", rec == null ? "" : Json.str(rec, "grade"), "performance", Json.str(area, "name")));
        }
        return out;
    }

    // ---- lookups ---------------------------------------------------------------------------------

    private static JsonObject exam(Store store, Long id) {
        if (id == null) throw ApiError.invalid("The exam id field is required.");
        JsonObject e = store.byId("exams", id);
        if (e == null) throw ApiError.notFound("Exam not found");
        return e;
    }

    private static JsonObject section(Store store, Long id) {
        if (id == null) throw ApiError.invalid("The section id field is required.");
        JsonObject s = store.section(id);
        if (s == null) throw ApiError.notFound("Section not found");
        return s;
    }

    private static JsonObject subject(Store store, Long id) {
        if (id == null) throw ApiError.invalid("The subject id field is required.");
        JsonObject s = store.subject(id);
        if (s == null) throw ApiError.notFound("Subject not found");
        return s;
    }

    private static JsonObject enrolment(Store store, Long id) {
        if (id == null) throw ApiError.invalid("The enroll id field is required.");
        JsonObject e = store.enrolment(id);
        if (e == null) throw ApiError.notFound("Student not found");
        return e;
    }

    private static JsonObject marks(Store store, JsonObject exam, long enrollId, long subjectId) {
        for (JsonObject m : store.where("marks", "enroll_id", enrollId)) {
            if (Json.lng(m, "exam_id") == Json.lng(exam, "id") && Json.lng(m, "subject_id") == subjectId) return m;
        }
        return null;
    }

    private static JsonObject remark(Store store, JsonObject exam, long enrollId) {
        for (JsonObject r : store.where("exam_remarks", "enroll_id", enrollId)) {
            if (Json.lng(r, "exam_id") == Json.lng(exam, "id")) return r;
        }
        return null;
    }

    private static JsonObject paRecord(Store store, JsonObject exam, long enrollId, long paId) {
        for (JsonObject r : store.where("pa_records", "enroll_id", enrollId)) {
            if (Json.lng(r, "exam_id") == Json.lng(exam, "id") && Json.lng(r, "pa_id") == paId) return r;
        }
        return null;
    }

    /** The objects of a JSON array sent as one form field. */
    private static List<JsonObject> objects(String json) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        JsonElement e;
        try {
            e = Json.GSON.fromJson(json, JsonElement.class);
        } catch (RuntimeException x) {
            throw ApiError.invalid("The students field is not valid JSON.");
        }
        if (e == null || !e.isJsonArray()) throw ApiError.invalid("The students field must be a list.");
        for (JsonElement o : e.getAsJsonArray()) {
            if (o.isJsonObject()) out.add(o.getAsJsonObject());
        }
        return out;
    }

    private static String blankToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /** 68.0 as "68", 67.5 as "67.5". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
