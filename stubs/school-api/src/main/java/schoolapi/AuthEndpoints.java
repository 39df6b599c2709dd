package schoolapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Login and the dashboards' endpoints: login (checks the password, replies with a token and the
 * user, school and batch as Base64 of JSON), the permissions of a role, the password change, the
 * signed-in user's record and profile picture, the grades of a batch, the billing totals, a
 * guardian's children and their due amount, and a teacher's periods of one weekday.
 *
 * The app's callers: LoginFragment/AuthViewModel (AuthService), the four dashboards' password
 * dialogs (AuthService.updatePassword), ProfileFragment/UserViewModel (UserService.me,
 * updateProfileImage), GradeViewModel (GradeService), AccountantDashboardFragment/BillingViewModel
 * (AccountService), GuardianDashboardFragment/GuardianViewModel (GuardianService.children,
 * getDueAmount), TeacherDashboardFragment/TeacherDashboardViewModel (TeacherService.routines).
 *
 * The model builders (gradeModel, childModel, routineModel) are static so other areas can reply
 * with the same shapes.
 */
public final class AuthEndpoints implements Endpoints {

    /** Day names as the app sends them; index + 1 is the seed's weekday (1 = Sunday). */
    static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    @Override
    public void register(SchoolApi api) {
        api.post("/api/login", this::login);
        api.get("/api/permission", this::permission);
        api.post("/api/update-password", this::updatePassword);

        api.get("/api/me", this::me);
        api.post("/api/me/profile-image", this::profileImage);

        api.get("/api/grade", this::grades);
        api.get("/api/billing/summary", this::billingSummary);
        api.get("/api/guardian/children", this::children);
        api.get("/api/guardian/due-amount", this::dueAmount);
        api.get("/api/teacher/routine", this::teacherRoutines);
    }

    // ---- session ------------------------------------------------------------------------------

    /**
     * POST /api/login (username, password, fcm_token, device): AuthResponse with a new token and
     * the user (with roles), school and current batch as Base64 of JSON; 401 with a message for a
     * wrong login or password.
     */
    private Object login(Request req) {
        req.school();
        Store store = req.store();
        JsonObject user = store.checkPassword(req.form("username"), req.form("password"));
        if (user == null) throw new ApiError(401, "These credentials do not match our records.");
        return Json.obj(
                "token", store.issueToken(user),
                "user", Json.base64(store.userModel(user)),
                "company", Json.base64(store.schoolModel()),
                "batch", Json.base64(Json.tree(store.currentBatch())),
                "permissions", null,
                "message", "Logged in successfully.",
                "code", 200);
    }

    /** GET /api/permission?role=: the role's permission strings, Base64 of a JSON array; 403 for a role not the caller's. */
    private Object permission(Request req) {
        JsonObject user = req.requireUser();
        JsonObject role = req.store().roleByKey(req.query("role"));
        if (role == null || !req.store().hasRole(user, Json.str(role, "slug"))) {
            throw ApiError.forbidden("This role is not yours: " + req.query("role"));
        }
        return Json.obj(
                "permissions", Json.base64(Json.arr(req.store().permissions(Json.str(role, "slug")))),
                "message", "Permissions of " + Json.str(role, "name"),
                "code", 200);
    }

    /**
     * POST /api/update-password (old_password, password, password_confirmation): the caller's new
     * password; 422 when the old one is wrong, the new one is shorter than 6 or the two differ.
     */
    private Object updatePassword(Request req) {
        JsonObject user = req.requireUser();
        String old = req.form("old_password");
        String password = req.form("password");
        if (!old.equals(Json.str(user, "password"))) throw ApiError.invalid("The current password is incorrect.");
        if (password.length() < 6) throw ApiError.invalid("The password must be at least 6 characters.");
        if (!password.equals(req.formOrNull("password_confirmation"))) {
            throw ApiError.invalid("The password confirmation does not match.");
        }
        req.store().setPassword(user, password);
        return Json.message(200, "Password changed successfully.");
    }

    /** GET /api/me: the caller as the app's Me (UserModel with addresses and class_teacher). */
    private Object me(Request req) {
        return req.store().userModel(req.requireUser());
    }

    /** POST /api/me/profile-image (multipart "image"): keeps the file and makes it the caller's picture. */
    private Object profileImage(Request req) {
        JsonObject user = req.requireUser();
        Multipart.Part image = req.file("image");
        if (image == null) throw ApiError.invalid("The image field is required.");
        user.addProperty("profile_image", req.url(req.store().saveUpload(image)));
        return Json.obj("message", "Profile picture updated.", "code", 200);
    }

    // ---- dashboards ---------------------------------------------------------------------------

    /**
     * GET /api/grade?role=&batchId=&rowsPerPage=&all=: the batch's grades (batchId, else the Batch
     * header) with their sections; a teacher (role given by slug or name) gets only the sections
     * they teach or are class teacher of.
     */
    private Object grades(Request req) {
        Store store = req.store();
        Long batchId = req.queryLong("batchId");
        JsonObject batch = store.batch(batchId != null ? batchId : req.batchId());
        if (batch == null) throw ApiError.notFound("Batch not found");
        JsonObject role = store.roleByKey(req.query("role"));
        JsonObject user = req.user();
        Long teacherId = role != null && "teacher".equals(Json.str(role, "slug")) && user != null
                && store.hasRole(user, "teacher") ? Long.valueOf(Json.lng(user, "id")) : null;
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (long gradeId : Json.longs(batch, "grades")) {
            JsonObject grade = store.grade(gradeId);
            if (grade == null) continue;
            JsonObject model = gradeModel(store, grade, Json.lng(batch, "id"), teacherId);
            if (teacherId == null || Json.array(model, "sections").size() > 0) out.add(model);
        }
        Json.sort(out, "rank", false);
        return Json.page(req, out, "Grades");
    }

    /**
     * GET /api/billing/summary?fromDate=&toDate=&gradeId=: the batch's totals: billing (bills less
     * discounts), collection (payments received) and due (bills not yet paid, less discounts),
     * within the B.S. dates and grade when given.
     */
    private Object billingSummary(Request req) {
        req.requireUser();
        Store store = req.store();
        long batchId = req.batchId();
        String from = req.query("fromDate");
        String to = req.query("toDate");
        Long gradeId = req.queryLong("gradeId");
        List<Long> paid = new ArrayList<Long>();
        double collection = 0;
        for (JsonObject t : store.rows("transactions")) {
            paid.addAll(Json.longs(t, "bill_ids"));
            if (inBatch(store, Json.lng(t, "enroll_id"), batchId, gradeId)
                    && within(Json.str(t, "transaction_date"), from, to)) {
                collection += Json.dbl(t, "amount");
            }
        }
        double billing = 0;
        double due = 0;
        for (JsonObject b : store.rows("bills")) {
            if (!inBatch(store, Json.lng(b, "enroll_id"), batchId, gradeId) || !within(Json.str(b, "bill_date"), from, to)) continue;
            double net = Json.dbl(b, "amount") - Json.dbl(b, "discount");
            billing += net;
            if (!paid.contains(Json.lng(b, "id"))) due += net;
        }
        return Json.obj("collection", collection, "due", due, "billing", billing);
    }

    /** GET /api/guardian/children: the caller's children as ChildrenModels (Batch header's enrolment). */
    private Object children(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject s : store.where("students", "guardian_id", Json.lng(user, "id"))) {
            out.add(childModel(store, s, req.batchId()));
        }
        return Json.page(req, out, "Children");
    }

    /** GET /api/guardian/due-amount?userId=: what a guardian's children still owe in the batch (unpaid bills less discounts). */
    private Object dueAmount(Request req) {
        JsonObject caller = req.requireUser();
        Store store = req.store();
        Long userId = req.queryLong("userId");
        long guardianId = userId != null ? userId : Json.lng(caller, "id");
        if (guardianId != Json.lng(caller, "id") && "guardian".equals(req.actingSlug())) {
            throw ApiError.forbidden("These are not your children.");
        }
        List<Long> paid = new ArrayList<Long>();
        for (JsonObject t : store.rows("transactions")) paid.addAll(Json.longs(t, "bill_ids"));
        long batchId = req.batchId();
        double due = 0;
        for (JsonObject s : store.where("students", "guardian_id", guardianId)) {
            for (JsonObject e : store.where("enrolments", "student_id", Json.lng(s, "id"))) {
                if (Json.lng(e, "batch_id") != batchId) continue;
                for (JsonObject b : store.where("bills", "enroll_id", Json.lng(e, "enroll_id"))) {
                    if (!paid.contains(Json.lng(b, "id"))) due += Json.dbl(b, "amount") - Json.dbl(b, "discount");
                }
            }
        }
        return Json.obj("due_amount", due);
    }

    /** GET /api/teacher/routine?day=sunday: the caller's periods on that weekday, by start time. */
    private Object teacherRoutines(Request req) {
        JsonObject user = req.requireUser();
        Store store = req.store();
        int weekday = weekday(req.query("day"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : store.where("routines", "teacher_id", Json.lng(user, "id"))) {
            if (Json.contains(r, "weekdays", weekday)) out.add(routineModel(store, r, weekday));
        }
        Json.sort(out, "start_time", false);
        return Json.page(req, out, "Routines");
    }

    // ---- shapes -------------------------------------------------------------------------------

    /** 1 (Sunday) .. 7 (Saturday) for a day name ("sunday", "Sunday"); 422 otherwise. */
    static int weekday(String day) {
        String d = Store.key(day);
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(d)) return i + 1;
        }
        throw ApiError.invalid("The day field must be a weekday name.");
    }

    /**
     * A grade as the app's GradeModel: its sections (only those a teacher teaches when teacherId
     * is given) with the grade's subjects, the batch's student count, and is_publish 1 when an
     * exam of the batch has published the grade's results.
     */
    static JsonObject gradeModel(Store store, JsonObject grade, long batchId, Long teacherId) {
        long gradeId = Json.lng(grade, "id");
        JsonArray subjects = new JsonArray();
        for (JsonObject s : store.rows("subjects")) {
            if (Json.contains(s, "grades", gradeId)) {
                subjects.add(Json.obj("id", Json.lng(s, "id"), "name", Json.str(s, "name"), "code", Json.str(s, "code")));
            }
        }
        JsonArray sections = new JsonArray();
        for (JsonObject s : store.where("sections", "grade_id", gradeId)) {
            if (teacherId != null && !teaches(store, teacherId, s)) continue;
            JsonObject m = sectionModel(s);
            JsonArray own = new JsonArray();
            for (int i = 0; i < subjects.size(); i++) {
                JsonObject sub = subjects.get(i).getAsJsonObject().deepCopy();
                sub.addProperty("section_id", Json.lng(s, "id"));
                own.add(sub);
            }
            m.add("subjects", own);
            sections.add(m);
        }
        int students = 0;
        for (JsonObject e : store.where("enrolments", "grade_id", gradeId)) {
            if (Json.lng(e, "batch_id") == batchId) students++;
        }
        boolean published = false;
        for (JsonObject x : store.where("exams", "batch_id", batchId)) {
            if (Json.contains(x, "published_grades", gradeId)) published = true;
        }
        JsonObject coordinator = store.user(Json.lng(grade, "coordinator_id"));
        return Json.obj(
                "id", gradeId,
                "grade_id", Json.lng(grade, "grade_id"),
                "name", Json.str(grade, "name"),
                "rank", Json.integer(grade, "rank"),
                "base_level", Json.str(grade, "base_level"),
                "coordinator_id", Json.lngOrNull(grade, "coordinator_id"),
                "coordinator", Json.str(coordinator, "full_name"),
                "sections", sections,
                "student_count", students,
                "is_publish", published ? 1 : 0);
    }

    /** A section as the app's SectionModel (without subjects). */
    static JsonObject sectionModel(JsonObject section) {
        return Json.obj(
                "id", Json.lng(section, "id"),
                "name", Json.str(section, "name"),
                "code", Json.str(section, "code"),
                "batch_grade_id", Json.lngOrNull(section, "batch_grade_id"),
                "teacher_id", Json.lngOrNull(section, "teacher_id"),
                "grade_id", Json.lngOrNull(section, "grade_id"));
    }

    /**
     * A student as the app's ChildrenModel: academic is the enrolment of the batch (with its class
     * teacher); a student without one gets left, their last enrolment.
     */
    static JsonObject childModel(Store store, JsonObject student, long batchId) {
        JsonObject current = null;
        JsonObject last = null;
        for (JsonObject e : store.where("enrolments", "student_id", Json.lng(student, "id"))) {
            if (Json.lng(e, "batch_id") == batchId) current = e;
            if (last == null || Json.lng(e, "batch_id") > Json.lng(last, "batch_id")) last = e;
        }
        JsonObject academic = null;
        JsonObject left = null;
        if (current != null) {
            JsonObject section = store.section(Json.lng(current, "section_id"));
            academic = Json.obj(
                    "enroll_id", Json.lng(current, "enroll_id"),
                    "enroll_code", Json.str(current, "enroll_code"),
                    "batch_id", Json.lng(current, "batch_id"),
                    "grade_id", Json.lng(current, "grade_id"),
                    "grade", Json.str(store.grade(Json.lng(current, "grade_id")), "name"),
                    "section_id", Json.lng(current, "section_id"),
                    "section", Json.str(section, "name"),
                    "class_teacher", section == null ? null : store.classTeacherOfSection(section));
        } else if (last != null) {
            JsonObject section = store.section(Json.lng(last, "section_id"));
            JsonObject grade = store.grade(Json.lng(last, "grade_id"));
            JsonObject batch = store.batch(Json.lng(last, "batch_id"));
            JsonObject teacher = section == null ? null : store.classTeacherOfSection(section);
            left = Json.obj(
                    "admission_date", Json.str(last, "admission_date"),
                    "enroll_code", Json.str(last, "enroll_code"),
                    "enroll_id", Json.lng(last, "enroll_id"),
                    "batch_id", Json.lng(last, "batch_id"),
                    "batch", Json.str(batch, "name"),
                    "batch_start", Json.str(batch, "batch_start"),
                    "batch_end", Json.str(batch, "batch_end"),
                    "grade_id", Json.lng(last, "grade_id"),
                    "grade", Json.str(grade, "name"),
                    "base_level", String.valueOf(Json.str(grade, "base_level")),
                    "section_id", Json.lng(last, "section_id"),
                    "section", Json.str(section, "name"),
                    "class_teacher", teacher != null ? teacher : new JsonObject(),
                    "is_hs", String.valueOf(Json.bool(batch, "is_hs") ? 1 : 0),
                    "is_current_batch", String.valueOf(Json.bool(batch, "is_current_batch") ? 1 : 0));
        }
        return Json.obj(
                "id", Json.lng(student, "id"),
                "full_name", Json.str(student, "full_name"),
                "profile_image", Json.str(student, "profile_image"),
                "academic", academic,
                "left", left);
    }

    /** A period of the seed's routines as the app's RoutineModel on one weekday (1 = Sunday). */
    static JsonObject routineModel(Store store, JsonObject routine, int weekday) {
        JsonObject subject = store.subject(Json.lng(routine, "subject_id"));
        JsonObject section = store.section(Json.lng(routine, "section_id"));
        JsonObject grade = section == null ? null : store.grade(Json.lng(section, "grade_id"));
        JsonObject teacher = store.user(Json.lng(routine, "teacher_id"));
        return Json.obj(
                "id", Json.lng(routine, "id"),
                "start_time", Json.str(routine, "start_time"),
                "end_time", Json.str(routine, "end_time"),
                "routine_type", "class",
                "routine_day", DAYS[weekday - 1],
                "subject_id", Json.lng(routine, "subject_id"),
                "section_id", Json.lng(routine, "section_id"),
                "teacher_id", Json.lng(routine, "teacher_id"),
                "period", Json.lng(routine, "period"),
                "shift", "day",
                "subject", Json.obj("id", Json.lng(subject, "id"), "name", Json.str(subject, "name"), "code", Json.str(subject, "code")),
                "grade", Json.obj("id", Json.lng(grade, "id"), "grade_id", Json.lng(grade, "grade_id"), "name", Json.str(grade, "name"),
                        "student_count", 0, "is_publish", 0),
                "section", section == null ? null : sectionModel(section),
                "teacher", Json.obj("id", Json.lng(teacher, "id"), "name", Json.str(teacher, "full_name"),
                        "primary_mobile", Json.str(teacher, "primary_mobile"), "email", Json.str(teacher, "email"),
                        "gender", Json.str(teacher, "gender")));
    }

    /** Whether the teacher has a period in the section or is its class teacher. */
    static boolean teaches(Store store, long teacherId, JsonObject section) {
        if (Json.lng(section, "teacher_id") == teacherId) return true;
        for (JsonObject r : store.where("routines", "section_id", Json.lng(section, "id"))) {
            if (Json.lng(r, "teacher_id") == teacherId) return true;
        }
        return false;
    }

    private static boolean inBatch(Store store, long enrollId, long batchId, Long gradeId) {
        JsonObject e = store.enrolment(enrollId);
        return e != null && Json.lng(e, "batch_id") == batchId && (gradeId == null || Json.lng(e, "grade_id") == gradeId);
    }

    /** B.S. "yyyy-MM-dd" dates compare as text; a missing bound is open. */
    private static boolean within(String date, String from, String to) {
        if (date == null) return from == null && to == null;
        String d = date.toLowerCase(Locale.ROOT);
        return (from == null || from.isEmpty() || d.compareTo(from) >= 0) && (to == null || to.isEmpty() || d.compareTo(to) <= 0);
    }
}
