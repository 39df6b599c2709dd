/*
 * Robolectric tests sign in as the seeded guardian before each test and follow the guardian's
 * screens through the navigation controller. From the children list they open a child's report,
 * routine, attendance and assignments; from the menu tiles, the statement, fee, exam-result and
 * exam-routine pages. The helpers share the main and nav fields, and recreate replaces both with
 * the re-created activity's, so later lookups must go through those fields rather than a saved
 * reference. Several tests rebuild the activity midway to check that the screen's state is
 * restored.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.norrimex.MainActivity;
import com.norrimex.PickedImage;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.helpers.DateFormatter;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.northpointschooledu.R;
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapter.AssignmentSubjectAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guardian's screens, from the dashboard's children list and menu (the seed guardian's children:
 * Anjali Karki, grade Five, first; Aarav Karki, grade Seven, second).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class GuardianTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Both fields are reassigned by recreate, so helpers read them on each call instead of caching
     * them.
     */
    private MainActivity main;
    private NavController nav;

    @Before
    public void setUp() {
        // Each test starts on the guardian's dashboard, with nav taken from that activity's
        // container.
        main = SignIn.as("guardian", "Guardian@123");
        nav = Navigation.findNavController(main, R.id.container);
    }

    /**
     * Index 0 is the first listed child and 1 the second. Both rows must be laid out before
     * getChildAt can return the tapped one. Returns the report screen's root once navigation has
     * arrived there.
     */
    private View openChild(int index) {
        RecyclerView children = SignIn.screen(main).findViewById(R.id.childrenListView);
        StandIn.await(() -> children.getChildCount() == 2);
        children.getChildAt(index).performClick();
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.guardianReportFragment);
        return SignIn.screen(main);
    }

    /** Re-creates the activity, as the system does on rotation, and goes on with the new one's screen. */
    private View recreate() {
        main.recreate();
        StandIn.settle();
        // The loop keeps the last activity in the RESUMED stage, which after settle is the
        // re-created one. The old activity must not be used afterwards, and nav is looked up again
        // for the same reason.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) main = (MainActivity) a;
        nav = Navigation.findNavController(main, R.id.container);
        return SignIn.screen(main);
    }

    /**
     * Clicks the view, awaits the destination id on the current nav, then returns that screen's
     * root.
     */
    private View follow(View view, int destination) {
        view.performClick();
        StandIn.await(() -> nav.getCurrentDestination().getId() == destination);
        return SignIn.screen(main);
    }

    /** Child report: Anjali's 10 school days hold 7 present; both of her section's assignments are submitted. */
    @Test
    public void reportShowsTheChildsAttendanceAndAssignmentShares() {
        View report = openChild(0);
        assertEquals("Anjali Karki", text(report, R.id.profileName));
        // The figures are compared only once the assignment percentage is non-empty.
        StandIn.await(() -> text(report, R.id.assignmentReportPercent).length() > 0);
        // 7 present of 10 school days gives 7/10 = 70.0%, and 2 of 2 assignments submitted gives
        // 100.0%.
        assertEquals("70.0%", text(report, R.id.attendanceReportPercent));
        assertEquals("100.0%", text(report, R.id.assignmentReportPercent));
    }

    /**
     * Weekly routine: the class details open the week's routine, each time; Sunday lists section
     * 11's seven periods, also once the activity is re-created.
     */
    @Test
    public void routineShowsAWeekdaysPeriods() {
        View report = openChild(0);
        // The routine is visited twice, and the second visit re-creates the activity after opening
        // it, so the same checks also cover the restored screen.
        for (int visit = 0; visit < 2; visit++) {
            View routine = follow(report.findViewById(R.id.details), R.id.studentRoutineFragment);
            if (visit == 1) routine = recreate();
            ((TabLayout) routine.findViewById(R.id.studentTabLayout)).getTabAt(0).select();
            ViewPager pager = routine.findViewById(R.id.studentRoutinePager);
            StandIn.await(() -> pager.getCurrentItem() == 0);
            // instantiateItem gives position 0's fragment so its view can be read. The assertSame
            // below checks that this view is attached to the current pager.
            View sunday = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).requireView();
            RecyclerView periods = sunday.findViewById(R.id.routineList);
            StandIn.await(() -> periods.getChildCount() > 0);
            assertSame(pager, sunday.getParent());
            assertEquals(7, periods.getAdapter().getItemCount());
            assertEquals("English", text(periods.getChildAt(0), R.id.subject));
            // Back must return to the report. report is reassigned because on the second visit the
            // old view belongs to the replaced activity.
            main.onBackPressed();
            StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.guardianReportFragment);
            report = SignIn.screen(main);
        }
    }

    /** Month attendance of Aarav's Bhadra 2082: absent on the 3rd (with the remark), late once, present eight days. */
    @Test
    public void monthAttendanceListsTheAbsentDaysAndCountsThem() {
        // Index 1 opens the second child's attendance.
        View attendance = follow(openChild(1).findViewById(R.id.attendanceChartHolder), R.id.studentAttendanceFragment);
        // the screen shows whichever month's reply comes last: let the current month's loads finish first
        StandIn.settle();
        StandIn.await(() -> attendance.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        ((Spinner) attendance.findViewById(R.id.monthSpinner)).setSelection(4);
        // Entry 4 of the monthList array is used for both the header and the absent row's date,
        // matching spinner index 4 rather than a hard-coded name.
        RecyclerView absent = attendance.findViewById(R.id.attendanceList);
        StandIn.await(() -> text(attendance, R.id.today).contains(
                main.getResources().getStringArray(R.array.monthList)[4]) && absent.getChildCount() > 0);
        // Only one absent day is listed.
        assertEquals(1, absent.getAdapter().getItemCount());
        assertEquals("3 " + main.getResources().getStringArray(R.array.monthList)[4],
                text(absent.getChildAt(0), R.id.studentAttendanceDate));
        assertEquals("Fever; guardian called in the morning", text(absent.getChildAt(0), R.id.studentAttendanceRemarks));
        // The bars are read from the first data set in chart order. The expected values sum to 10
        // days: 8 present + 1 late + 0 leave + 1 absent.
        List<Float> bars = new ArrayList<>();
        for (BarEntry bar : ((BarChart) attendance.findViewById(R.id.graph)).getData().getDataSets().get(0).getValues()) {
            bars.add(bar.getY());
        }
        // present, late, leave, absent
        assertEquals("[8.0, 1.0, 0.0, 1.0]", bars.toString());
    }

    /** Assignments: Aarav's 2082-05-12 English essay opens; an image submitted from its detail is stored. */
    @Test
    public void assignmentOpensItsDetailAndStoresASubmission() throws Exception {
        View screen = follow(openChild(1).findViewById(R.id.assignmentChartHolder), R.id.studentAssignmentFragment);
        // The fragment is cast so the test can call onDateSet directly instead of using the
        // picker.
        StudentAssignmentFragment assignments = (StudentAssignmentFragment) SignIn.fragment(main);
        // the list shows whichever date's reply comes last: let today's load finish first
        StandIn.await(() -> screen.findViewById(R.id.loading_screen).getVisibility() != View.VISIBLE);
        // the arrows cross a month's end both ways
        assignments.onDateSet(null, 2082, 4, 1);
        // onDateSet's month argument is 0-based here: month 4, day 1 is shown as 2082-05-01. Prev
        // must therefore step to the previous month's last day, and Next must come back to
        // 2082-05-01.
        screen.findViewById(R.id.btnPrev).performClick();
        // That month's length comes from the converter because B.S. month lengths vary by year.
        int shrawanDays = new NepaliDateConverter().daysInMonth(2082, 4);
        assertEquals(DateFormatter.toNepaliDayMonth("2082-04-" + shrawanDays), text(screen, R.id.dateTextView));
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(DateFormatter.toNepaliDayMonth("2082-05-01"), text(screen, R.id.dateTextView));
        // Settling first lets the arrow-triggered loads finish so their replies do not overwrite
        // the 12th's list.
        StandIn.settle();
        assignments.onDateSet(null, 2082, 4, 12);
        RecyclerView subjects = screen.findViewById(R.id.assignmentList);
        StandIn.await(() -> subjects.getChildCount() == 1);
        // a day without assignments, then the day again: neither the screen nor its row shows the empty note
        assignments.onDateSet(null, 2082, 4, 13);
        // The 13th has no assignments, so the list empties. Returning to the 12th then checks that
        // neither the screen's nor the row's no_item_layout is left visible.
        StandIn.await(() -> subjects.getChildCount() == 0);
        assignments.onDateSet(null, 2082, 4, 12);
        StandIn.await(() -> subjects.getChildCount() == 1);
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.no_item_layout).getVisibility());
        assertNotEquals(View.VISIBLE, subjects.getChildAt(0).findViewById(R.id.no_item_layout).getVisibility());
        // The adapter's subjects field is read to check the model's submitted date, which is null
        // before submitting.
        AssignmentSubjectAdapter adapter = (AssignmentSubjectAdapter) subjects.getAdapter();
        assertEquals("English", text(subjects.getChildAt(0), R.id.headerTitle));
        assertNull(adapter.subjects.get(0).getAssignments().get(0).getSubmitted_date());
        // Each subject row holds its own nested list of assignments.
        RecyclerView essays = subjects.getChildAt(0).findViewById(R.id.assignmentList);
        StandIn.await(() -> essays.getChildCount() == 1);
        View detail = follow(essays.getChildAt(0), R.id.studentAssignmentDetailFragment);
        assertEquals("Essay: My village", main.getSupportActionBar().getTitle().toString());
        assertEquals("Write an essay of about 200 words on your village or town.",
                text(detail, R.id.assignmentDescription).trim());

        // Storage permissions are granted before the picker is tapped. The activity it starts is
        // then answered through PickedImage.reply.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imagePicker).performClick();
        PickedImage.reply(main, shadowOf(main).getNextStartedActivity());
        // The dialog's label reports how many images were picked.
        assertEquals("1 images selected", text(dialog.getWindow().getDecorView(), R.id.imageName));
        dialog.findViewById(R.id.buttonOk).performClick();
        // The dialog closing is taken as the submission having gone through.
        StandIn.await(() -> !dialog.isShowing());

        // the list, shown again, reads the child's stored submission
        main.onBackPressed();
        // Back on the list, a non-null submitted date in the adapter's model shows that the list
        // reloaded the stored submission.
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.studentAssignmentFragment);
        RecyclerView again = SignIn.screen(main).findViewById(R.id.assignmentList);
        StandIn.await(() -> again.getAdapter().getItemCount() == 1
                && ((AssignmentSubjectAdapter) again.getAdapter()).subjects.get(0).getAssignments().get(0).getSubmitted_date() != null);
    }

    /**
     * Expects exactly two pages, one per child, with both views attached, and reads each page's
     * fragment view in position order.
     */
    private List<View> pages(ViewPager pager) {
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            out.add(((Fragment) pager.getAdapter().instantiateItem(pager, i)).requireView());
        }
        return out;
    }

    /**
     * Reads the cell's text from each laid-out row, in display order. Rows not laid out are left
     * out.
     */
    private static List<String> rows(View page, int listId, int cellId) {
        RecyclerView list = page.findViewById(listId);
        StandIn.await(() -> list.getChildCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), cellId));
        return out;
    }

    /**
     * Waits for all four menu tiles to be laid out. The tests use index 3 for the statement, 2 for
     * fees, 1 for exam results and 0 for the exam routine.
     */
    private View openTile(int index, int screenId) {
        RecyclerView menu = SignIn.screen(main).findViewById(R.id.recyclerViewMenu);
        StandIn.await(() -> menu.getChildCount() == 4);
        return follow(menu.getChildAt(index), screenId);
    }

    /**
     * Children pager: "Statement" pages each child's payments, also once the activity is re-created;
     * "Fee Structure" each child's own grade's fees.
     */
    @Test
    public void statementAndFeePagesShowEachChildsOwnRecords() {
        openTile(3, R.id.childrenFragment);
        // The activity is re-created right after the pager opens, so the statement pages are read
        // from the restored screen.
        List<View> statement = pages(recreate().findViewById(R.id.childViewPager));
        assertEquals("[(Baisakh, Jestha), (Ashadh)]", rows(statement.get(0), R.id.childList, R.id.month).toString());
        assertEquals("[cash, cash]", rows(statement.get(0), R.id.childList, R.id.via).toString());
        // The two children's payment methods differ, which shows each page reads its own child's
        // records.
        assertEquals("[cheque, cash]", rows(statement.get(1), R.id.childList, R.id.via).toString());

        main.onBackPressed();
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.guardianDashboardFragment);
        List<View> fees = pages(openTile(2, R.id.childrenFragment).findViewById(R.id.childViewPager));
        // Row 1 of each child's fees differs (3500.0 vs 4100.0), which shows each page uses its
        // own child's grade.
        assertEquals("3500.0", rows(fees.get(0), R.id.feeStructureList, R.id.feeAmount).get(1));
        assertEquals("4100.0", rows(fees.get(1), R.id.feeStructureList, R.id.feeAmount).get(1));
        assertEquals("10.0%", rows(fees.get(1), R.id.feeStructureList, R.id.feeAdvance).get(1));
    }

    /**
     * Children pager: the first exam's "Exam Result" pages each child's marks and GPA (a pull to
     * refresh keeps the page's list until the new reply); "Exam Routine" its subjects. Both show
     * again once the activity is re-created.
     */
    @Test
    public void examPagesShowEachChildsResultAndTheExamsSubjects() {
        List<View> results = pages(openTile(1, R.id.childrenFragment).findViewById(R.id.childViewPager));
        // gpas[i] pairs with page i: first child, then second.
        String[] gpas = {"GPA: 3.54", "GPA: 3.77"};
        for (int i = 0; i < 2; i++) {
            View page = results.get(i);
            StandIn.await(() -> text(page, R.id.gpaLabel).length() > 0);
            assertEquals(gpas[i], text(page, R.id.gpaLabel));
            assertEquals("English", rows(page, R.id.resultHolder, R.id.subjectName).get(0));
        }
        // After the pull ends, the marks list must still hold the same adapter instance, so the
        // refresh does not replace the list while waiting.
        SwipeRefreshLayout refresh = results.get(0).findViewById(R.id.swipeRefresh);
        RecyclerView marks = results.get(0).findViewById(R.id.resultHolder);
        RecyclerView.Adapter<?> shown = marks.getAdapter();
        SignIn.pull(refresh);
        assertTrue(refresh.isRefreshing());
        StandIn.await(() -> !refresh.isRefreshing());
        assertSame(shown, marks.getAdapter());
        // After recreate, only the second child's page is checked again.
        View again = pages(recreate().findViewById(R.id.childViewPager)).get(1);
        StandIn.await(() -> text(again, R.id.gpaLabel).length() > 0);
        assertEquals(gpas[1], text(again, R.id.gpaLabel));
        // the final exam's merged marksheet, opened from its page, stays open too
        ViewPager pager = SignIn.screen(main).findViewById(R.id.childViewPager);
        // The pager's adapter is kept so that the identity comparison below can detect when
        // selecting spinner index 2 has replaced it.
        Object first = pager.getAdapter();
        ((Spinner) SignIn.screen(main).findViewById(R.id.monthSpinner)).setSelection(2);
        StandIn.await(() -> pager.getAdapter() != first);
        View finalExam = pages(pager).get(0);
        StandIn.await(() -> finalExam.findViewById(R.id.mergedResult).getVisibility() == View.VISIBLE);
        // The marksheet is opened and then the activity is re-created. The fragment tagged
        // mergedResult must still be found afterwards.
        finalExam.findViewById(R.id.mergedResult).performClick();
        recreate();
        assertNotNull(SignIn.fragment(main).getParentFragmentManager().findFragmentByTag("mergedResult"));

        main.onBackPressed();
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.guardianDashboardFragment);
        openTile(0, R.id.childrenFragment);
        // The first tile's pages are read after recreate, and only the first three subject rows of
        // the second child's page are compared.
        List<View> routines = pages(recreate().findViewById(R.id.childViewPager));
        assertEquals("[English, Nepali, Mathematics]", rows(routines.get(1), R.id.childList, R.id.subject).subList(0, 3).toString());
    }
}
