package com.norrimex.screens.dashboardScreens.teacherDashboardScreen;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.MainActivity;
import com.norrimex.MainViewModel;
import com.norrimex.PickedImage;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.api.ApiClient;
import com.norrimex.api.models.AssignmentModel;
import com.norrimex.api.models.AttendanceModel;
import com.norrimex.api.models.GradeModel;
import com.norrimex.api.models.SectionModel;
import com.norrimex.api.models.SubjectAssignmentModel;
import com.norrimex.api.services.AssignmentService;
import com.norrimex.api.services.AttendanceService;
import com.norrimex.api.services.TeacherService;
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.exam.TeacherDashboardViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class teacher of section 13 (Seven A) signs in and opens the dashboard's Academic
 * tiles: attendance, own routine, assignments and their submissions, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    private MainActivity main;
    private NavController nav;

    @Before
    public void setUp() {
        main = SignIn.as("teacher", "Teacher@123");
        nav = Navigation.findNavController(main, R.id.container);
        // the dashboard loads the teacher's grades for the Academic screens
        StandIn.await(() -> new ViewModelProvider(nav.getBackStackEntry(R.id.teacherDashboardFragment)).get(TeacherDashboardViewModel.class).grades.size() > 0);
    }

    /** Taps the dashboard tile with that title and waits for its screen. */
    private View open(String tile, int destination) {
        RecyclerView tiles = SignIn.screen(main).findViewById(R.id.academicMenuList);
        StandIn.await(() -> row(tiles, tile) != null);
        row(tiles, tile).performClick();
        return await(destination);
    }

    private View await(int destination) {
        StandIn.await(() -> nav.getCurrentDestination().getId() == destination && SignIn.fragment(main).getView() != null);
        return SignIn.screen(main);
    }

    private static Predicate<View> withText(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The first view of the tree that matches, or null. */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), match);
            if (v != null) return v;
        }
        return null;
    }

    /** The list row (a direct child of a RecyclerView) that holds the text. */
    private static View row(View root, String text) {
        View v = find(root, withText(text));
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String today() {
        NepaliDate d = new NepaliDateConverter().getTodayNepaliDate();
        return String.format("%d-%02d-%02d", d.year, d.month + 1, d.day);
    }

    /** The app's own service, signed in as this session, to read what the stand-in now holds. */
    private <S> S service(Class<S> type) {
        MainViewModel session = new ViewModelProvider(main).get(MainViewModel.class);
        return ApiClient.createService(type, session.token, session.batch.getId(), "teacher");
    }

    private AttendanceModel record(String name) throws IOException {
        for (AttendanceModel m : service(AttendanceService.class).attendances("teacher", 13, today(), 50, "roll").execute().body().getData()) {
            if (m.getName().equals(name)) return m;
        }
        throw new AssertionError(name);
    }

    /** Attendance: today is taken with one absent student; afterwards one change goes out on its own. */
    @Test
    public void classTeacherTakesTodayThenChangesOneStudent() throws IOException {
        View screen = open("Attendance", R.id.teacherAttendanceFragment);
        if (screen.findViewById(R.id.warningHolder).isShown()) screen.findViewById(R.id.clickHere).performClick();
        StandIn.await(() -> text(screen, R.id.tvStudents).equals("Total students: 5"));
        assertEquals("Grade: Seven", text(screen, R.id.tvGrade));

        // a future date cannot be chosen
        String date = text(screen, R.id.dateTextView);
        screen.findViewById(R.id.nextDateImageView).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(date, text(screen, R.id.dateTextView));
        assertEquals("Attendance not allowed in future date.", text(ShadowToast.getLatestToast().getView(), R.id.toastfailMessage));

        row(screen, "Kushal Bhandari").findViewById(R.id.rbAbsent).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.etMessage)).setText("Fever");
        remark.findViewById(R.id.tvPositiveAction).performClick();
        screen.findViewById(R.id.buttonSubmit).performClick();
        // the reload after 201 finds the day taken: changes now go one by one, Submit hides
        StandIn.await(() -> screen.findViewById(R.id.buttonSubmit).getVisibility() != View.VISIBLE && text(screen, R.id.tvAbsent).equals("1"));
        assertEquals("absent", record("Kushal Bhandari").getStatus());
        assertEquals("Fever", record("Kushal Bhandari").getRemarks());

        row(screen, "Nikesh Tamang").findViewById(R.id.rbLate).performClick();
        remark = ShadowDialog.getLatestDialog();
        remark.findViewById(R.id.tvBusDelay).performClick();
        remark.findViewById(R.id.tvPositiveAction).performClick();
        StandIn.await(() -> "Attendance updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("late", record("Nikesh Tamang").getStatus());
        assertEquals("Bus delay", record("Nikesh Tamang").getRemarks());
        assertEquals("absent", record("Kushal Bhandari").getStatus());
    }

    /** Own routine: Monday lists the teacher's four seed periods, by time. */
    @Test
    public void routineOfAWeekdayListsTheSeedPeriods() {
        View screen = open("Routine", R.id.teacherRoutineFragment);
        // the list shows whichever day's reply comes last: let the first day's load finish first
        StandIn.settle();
        StandIn.await(() -> screen.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        ((Spinner) screen.findViewById(R.id.daySpinner)).setSelection(1);
        RecyclerView list = screen.findViewById(R.id.routineList);
        StandIn.await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("1\nPeriod", text(first, R.id.period));
        assertEquals("Science", text(first, R.id.subject));
        assertEquals("Grade: Seven (B)", text(first, R.id.name));
        // served as 24-hour times: the third period ends at 12:15, after noon
        list.scrollToPosition(2);
        StandIn.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("11:30 AM - 12:15 PM", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.time));
    }

    /** Opens the assignments of Seven A on the screen's date. */
    private View sevenA() {
        View screen = open("Assignment", R.id.teacherAssignmentFragment);
        Spinner grades = screen.findViewById(R.id.gradeSpinner);
        for (int i = 0; i < grades.getCount(); i++) {
            if (((GradeModel) grades.getItemAtPosition(i)).getName().equals("Seven")) grades.setSelection(i);
        }
        Spinner sections = screen.findViewById(R.id.sectionSpinner);
        BooleanSupplier loaded = () -> sections.getSelectedItem() != null && ((SectionModel) sections.getSelectedItem()).getId() == 13
                && text(screen, R.id.tvGrade).equals("Grade: Seven") && screen.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE;
        // the spinners may ask twice: let every reply arrive before the date changes
        StandIn.settle();
        StandIn.await(loaded);
        return screen;
    }

    /** Assignments: an assignment created today (with a picked image) is listed; its edited title shows, its subject and dates kept. */
    @Test
    public void assignmentCreatedTodayIsListedAndEdited() throws IOException {
        sevenA().findViewById(R.id.createAssignmentFab).performClick();
        View form = await(R.id.assignmentFormFragment);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.documentImageView).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        PickedImage.reply(main, pick);
        assertEquals("1 images selected", text(form, R.id.documentTextView));
        ((EditText) form.findViewById(R.id.titleEditText)).setText("Leaf collection");
        ((EditText) form.findViewById(R.id.descriptionEditText)).setText("Collect five kinds of leaves.");
        // Science, not the spinner's first subject: the edit below must keep it
        ((Spinner) form.findViewById(R.id.subjectSpinner)).setSelection(3);
        // both date fields open their pickers: today is kept as the assignment date and picked as the submission date
        form.findViewById(R.id.assignmentDateTextView).performClick();
        SignIn.pickDate(main, null);
        form.findViewById(R.id.submissionDateTextView).performClick();
        SignIn.pickDate(main, new NepaliDateConverter().getTodayNepaliDate());
        form.findViewById(R.id.createButton).performClick();

        View list = await(R.id.teacherAssignmentFragment);
        StandIn.await(() -> row(list, "Leaf collection") != null);
        row(list, "Leaf collection").findViewById(R.id.editAssignment).performClick();
        View edit = await(R.id.assignmentEditFormFragment);
        ((EditText) edit.findViewById(R.id.titleEditText)).setText("Leaf album");
        edit.findViewById(R.id.updateButton).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertEquals("Assignment updated successfully.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        View again = await(R.id.teacherAssignmentFragment);
        StandIn.await(() -> row(again, "Leaf album") != null);

        // the stand-in kept the picked image; the assignment is then removed, as other tests count Seven A's
        for (SubjectAssignmentModel subject : service(TeacherService.class).assignments(13, today()).execute().body().getData()) {
            for (AssignmentModel a : subject.getAssignments()) {
                if (!a.getTitle().equals("Leaf album")) continue;
                assertEquals(1, a.getDocuments().size());
                assertEquals("Science", subject.getName());
                assertEquals(today(), a.getSubmission_date());
                service(AssignmentService.class).destroy(a.getId()).execute();
            }
        }
    }

    /** Assignments: a submission of a seed assignment is graded in the bottom sheet and stored (then graded back). */
    @Test
    public void submissionIsGradedInTheBottomSheet() {
        sevenA();
        ((DatePickerDialog.OnDateSetListener) SignIn.fragment(main)).onDateSet(null, 2082, 4, 5);
        View kushal = row(openSheet(), "Kushal Bhandari");
        assertTrue(((RadioButton) kushal.findViewById(R.id.pComplete)).isChecked());
        kushal.findViewById(R.id.complete).performClick();
        StandIn.await(() -> "Assignment checked successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // back to the list and in again: the submissions are read from the stand-in anew
        ((DialogFragment) sheetFragment()).dismiss();
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        await(R.id.teacherAssignmentFragment);
        kushal = row(openSheet(), "Kushal Bhandari");
        assertTrue(((RadioButton) kushal.findViewById(R.id.complete)).isChecked());
        ShadowToast.reset();
        kushal.findViewById(R.id.pComplete).performClick();
        StandIn.await(() -> "Assignment checked successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Fragment sheetFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetAssignmentStudentFragment) return f;
        }
        return null;
    }

    /** Taps the seed assignment "Draw a flowchart" in the list, then its submissions button. */
    private View openSheet() {
        StandIn.await(() -> row(SignIn.screen(main), "Draw a flowchart") != null);
        row(SignIn.screen(main), "Draw a flowchart").performClick();
        View detail = await(R.id.assignmentStudentFragment);
        StandIn.await(() -> detail.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        detail.findViewById(R.id.bottomSheetButton).performClick();
        StandIn.await(() -> sheetFragment() != null && sheetFragment().getView() != null && row(sheetFragment().getView(), "Kushal Bhandari") != null);
        return sheetFragment().getView();
    }
}
