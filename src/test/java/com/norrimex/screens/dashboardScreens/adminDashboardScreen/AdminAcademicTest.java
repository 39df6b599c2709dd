package com.norrimex.screens.dashboardScreens.adminDashboardScreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.MainActivity;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.api.models.UserModel;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.adapters.MemberListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The administrator's academic, student and member tiles against the stand-in's seed
 * (attendance 2082-05-01..12; section 14, Seven B, has none on 2082-05-12).
 */
@RunWith(RobolectricTestRunner.class)
public class AdminAcademicTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    private MainActivity main;

    @Before
    public void setUp() {
        // As on Android, a spinner reports a selection once it has changed, not on every
        // setSelection (the not-checked screen re-selects its teacher from its own listener).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in as the administrator and taps a dashboard tile; waits for that screen. */
    private View open(String tile, int destination) {
        main = SignIn.as("admin", "Admin@123");
        return SignIn.open(main, tile, destination);
    }

    private View screen() {
        return SignIn.screen(main);
    }

    /** Taps the row or tile that shows this text. */
    private static void tap(View root, String text) {
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable view (a row, a tile) around a text view showing this text, or null. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of a list's laid-out rows, each row's texts joined by " | ". */
    private List<String> rows(int listId) {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) sb.append(sb.length() == 0 ? "" : " | ").append(t);
        }
        return sb.toString();
    }

    /** Taps a date field and picks the B.S. date (month 1-based) in the picker it opens. */
    private void pick(int fieldId, int year, int month, int day) {
        screen().findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignIn.pickDate(main, new NepaliDate(year, month - 1, day));
    }

    /** In a report's filter, picks the days from..to of one B.S. month and applies it. */
    private void filter(int year, int month, int from, int to) {
        StandIn.settle();
        pick(R.id.fromDate, year, month, from);
        pick(R.id.toDate, year, month, to);
        screen().findViewById(R.id.buttonFilter).performClick();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().contains("name=" + name + ",")
                    || name.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError(name + " not in the spinner");
    }

    /** Attendance report: grades with their counts over a range; a grade opens its students for the same range. */
    @Test
    public void attendanceReportByGradeOpensTheGradesStudents() {
        open("Attendance", R.id.adminAttendanceReportFragment);
        filter(2082, 5, 1, 12);
        StandIn.await(() -> rows(R.id.assignmentReportList).contains("Seven | Present 69  Absent 4  Late 4  Leave 0"));
        assertEquals(6, rows(R.id.assignmentReportList).size());

        tap(screen(), "Seven");
        StandIn.await(() -> SignIn.destination(main)
                == R.id.adminAttendanceDetailReportFragment && rows(R.id.assignmentReportList).size() == 8);
        assertTrue(rows(R.id.assignmentReportList).contains("2. Kushal Bhandari (A) | Present 8  Absent 2  Late 0  Leave 0"));
        assertEquals("1 भदौ", ((TextView) screen().findViewById(R.id.fromDate)).getText().toString());
        assertEquals("12 भदौ", ((TextView) screen().findViewById(R.id.toDate)).getText().toString());
    }

    /** A range without records (the Teej holiday) shows the empty state. */
    @Test
    public void aDayWithoutRecordsShowsTheEmptyState() {
        open("Attendance", R.id.adminAttendanceReportFragment);
        filter(2082, 5, 10, 10);
        StandIn.await(() -> screen().findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_item_layout).getVisibility());
        assertEquals(0, rows(R.id.assignmentReportList).size());
    }

    /** Assignment report: completed and remaining assignments per grade, then per student of a grade. */
    @Test
    public void assignmentReportByGradeOpensTheGradesStudents() {
        open("Assignment", R.id.adminAssignmentReportFragment);
        filter(2082, 5, 1, 12);
        StandIn.await(() -> rows(R.id.assignmentReportList).contains("Seven | Completed 9  Remaining 14"));

        tap(screen(), "Seven");
        StandIn.await(() -> SignIn.destination(main)
                == R.id.adminAssignmentDetailReportFragment
                && rows(R.id.assignmentReportList).contains("2. Kushal Bhandari (A) | Completed 0  Remaining 4"));
        assertEquals(8, rows(R.id.assignmentReportList).size());
    }

    /** Class routine: a section's periods on a weekday. */
    @Test
    public void routineOfASectionAndWeekday() {
        View routine = open("Routine", R.id.routineFragment);
        StandIn.await(() -> ((Spinner) screen().findViewById(R.id.gradeSpinner)).getCount() > 0);
        StandIn.settle();
        select(routine.findViewById(R.id.gradeSpinner), "Seven");
        select(routine.findViewById(R.id.daySpinner), "Monday");
        routine.findViewById(R.id.buttonFilter).performClick();
        StandIn.await(() -> rows(R.id.routineList).contains("1\nPeriod | Mathematics | 10:00 AM - 10:45 AM | Rajesh Adhikari"));
        assertEquals(7, rows(R.id.routineList).size());
        assertTrue(rows(R.id.routineList).stream().anyMatch(row -> row.contains(" | 12:15 PM - 01:00 PM | ")));
    }

    /** The whole school's absent students of a day; a tap dials the guardian. */
    @Test
    public void absentStudentsOfADay() {
        View absent = open("Absentees", R.id.absenteesFragment);
        StandIn.await(() -> ((Spinner) screen().findViewById(R.id.gradeSpinner)).getCount() > 0);
        StandIn.settle();
        ((CheckBox) absent.findViewById(R.id.allAbsentees)).performClick();
        StandIn.settle();
        pick(R.id.dateTextViewAbsentees, 2082, 5, 12);
        StandIn.await(() -> rows(R.id.rvAbsentList).size() == 3);
        assertTrue(rows(R.id.rvAbsentList).contains("2. Kushal Bhandari | Bhim Bhandari (Father) 9810000027 No information from guardian"));

        tap(screen(), "2. Kushal Bhandari");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9810000027", dial.getDataString());
    }

    /** Attendance pending: a day's pending section; its call button dials the class teacher. */
    @Test
    public void pendingSectionCallsItsTeacher() {
        open("Attendance Pending", R.id.attendancePendingFragment);
        StandIn.settle();
        pick(R.id.dateTextViewPending, 2082, 5, 12);
        StandIn.await(() -> rows(R.id.rvAttendancePending).size() == 1);
        assertEquals("Seven(B) | Nabin Tamang | 9800000010", rows(R.id.rvAttendancePending).get(0));

        RecyclerView list = screen().findViewById(R.id.rvAttendancePending);
        list.getChildAt(0).findViewById(R.id.call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000010", dial.getDataString());
    }

    /** The assignments not checked, all of them and one teacher's. */
    @Test
    public void assignmentsNotCheckedByTeacher() {
        View screen = open("Assignment Not Checked", R.id.assignmentNotCheckedTeacherListFragment);
        StandIn.await(() -> rows(R.id.rvAssignmentNotCheckedTeacher).size() == 4
                && ((Spinner) screen().findViewById(R.id.teacherSpinner)).getCount() > 1);
        StandIn.settle();
        assertTrue(rows(R.id.rvAssignmentNotCheckedTeacher).get(0).startsWith("Exercise 5.2 | Mathematics | Rajesh Adhikari (SevenA)"));

        select(screen.findViewById(R.id.teacherSpinner), "Sarita Maharjan");
        screen.findViewById(R.id.buttonFilter).performClick();
        StandIn.await(() -> rows(R.id.rvAssignmentNotCheckedTeacher).size() == 1);
        assertTrue(rows(R.id.rvAssignmentNotCheckedTeacher).get(0).startsWith("My school | English | Sarita Maharjan (FiveA)"));
    }

    /** The students of a grade and section. */
    @Test
    public void studentsOfAGradeAndSection() {
        View students = open("Students", R.id.studentFragment);
        StandIn.await(() -> rows(R.id.studentList).size() == 3);
        StandIn.settle();
        select(students.findViewById(R.id.gradeSpinner), "Seven");
        select(students.findViewById(R.id.sectionSpinner), "B");
        students.findViewById(R.id.buttonFilter).performClick();
        StandIn.await(() -> rows(R.id.studentList).size() == 3 && rows(R.id.studentList).get(0).startsWith("Pooja"));
        assertTrue(rows(R.id.studentList).get(0).startsWith("Pooja Bhandari | NPA-2082-312 | "));
    }

    private List<String> members() {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen().findViewById(R.id.memberList);
        for (UserModel m : ((MemberListAdapter) list.getAdapter()).members) out.add(m.getFull_name());
        return out;
    }

    /** The staff list with a member's contact sheet, and the guardians. */
    @Test
    public void staffAndGuardians() {
        open("Staffs", R.id.staffsFragment);
        StandIn.await(() -> members().contains("Anita Gurung"));
        StandIn.settle();
        assertEquals(12, members().size());
        tap(screen(), "Anita Gurung");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Teacher", ((TextView) sheet.findViewById(R.id.bsProfileRoles)).getText().toString());
        sheet.dismiss();

        main.onBackPressed();
        SignIn.open(main, "Guardian", R.id.staffsFragment);
        StandIn.await(() -> members().contains("Ramesh Karki"));
        StandIn.settle();
        assertEquals(14, members().size());
    }
}
