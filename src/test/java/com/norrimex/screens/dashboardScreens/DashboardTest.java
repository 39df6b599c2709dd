/*
 * Robolectric tests sign in as a teacher and as a guardian and check what each dashboard lays out.
 * For the teacher, that is the academic tiles and today's routine carousel, then a second
 * teacher's carousel after a logout on the same activity; for the guardian, the children list and
 * the menu. The counts asserted come from the seeded data the sign-in reaches, so changing that
 * seed changes these numbers.
 */
package com.norrimex.screens.dashboardScreens;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norrimex.MainActivity;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.northpointschooledu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each role's dashboard after login shows its own data from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Today's periods (the seed's routines run Sunday to Friday; Saturday is the school's holiday);
     * after a logout, the next teacher signed in on the same screen sees their own.
     */
    @Test
    public void teacherSeesTodaysRoutineAndTheClassTeachersTiles() {
        MainActivity main = SignIn.as("teacher", "Teacher@123");
        View screen = SignIn.screen(main);
        // a class teacher gets Attendance besides Routine, Students and Assignment
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.academicMenuList)).getAdapter().getItemCount());
        ViewPager routines = screen.findViewById(R.id.routineCarousel);
        // A day of week of 7 is the seed's Saturday without periods. On that day only the hidden
        // routine title is checked and the test ends there.
        if (new NepaliDateConverter().getTodayNepaliDate().getDayOfWeek() == 7) {
            StandIn.await(() -> screen.findViewById(R.id.routineTitle).getVisibility() == View.GONE);
            return;
        }
        // The first teacher has 4 periods today. Laid-out children are awaited too, because
        // getChildAt(0) below reads a page view, not the adapter.
        StandIn.await(() -> routines.getAdapter().getCount() == 4);
        StandIn.await(() -> routines.getChildCount() > 0);
        // The period cell shows the number and the word on two lines.
        assertEquals("1\nPeriod", ((TextView) routines.getChildAt(0).findViewById(R.id.period)).getText().toString());
        assertTrue(((TextView) routines.getChildAt(0).findViewById(R.id.name)).getText().toString().startsWith("Grade: "));

        // settle runs between the logout and the next submit so the logout's work is done before
        // the login form is reused on the same activity.
        shadowOf(main).clickMenuItem(R.id.actionLogout);
        StandIn.settle();
        SignIn.submit(main, "teacher2", "Teacher2@123");
        // The destination check shows that the login routed to the teacher dashboard rather than
        // staying on the form.
        StandIn.await(() -> SignIn.destination(main) == R.id.teacherDashboardFragment);
        // The screen is looked up again because the dashboard was rebuilt after the logout. The
        // second teacher has 5 periods, so a count of 4 would mean the first teacher's carousel
        // was still shown.
        ViewPager theirs = SignIn.screen(main).findViewById(R.id.routineCarousel);
        StandIn.await(() -> theirs.getAdapter() != null && theirs.getAdapter().getCount() == 5);
    }

    @Test
    public void guardianSeesTheChildrenAndTheMenu() {
        View screen = SignIn.screen(SignIn.as("guardian", "Guardian@123"));
        RecyclerView children = screen.findViewById(R.id.childrenListView);
        // The seeded guardian has two children, and rows are read in display order, so the first
        // row is the child listed first.
        StandIn.await(() -> children.getChildCount() == 2);
        View first = children.getChildAt(0);
        assertEquals("Anjali Karki", ((TextView) first.findViewById(R.id.profileName)).getText().toString());
        assertEquals("Grade: Five", ((TextView) first.findViewById(R.id.profileGrade)).getText().toString());
        RecyclerView menu = screen.findViewById(R.id.recyclerViewMenu);
        // The adapter is awaited as non-null before its four tiles are counted.
        StandIn.await(() -> menu.getAdapter() != null);
        assertEquals(4, menu.getAdapter().getItemCount());
    }
}
