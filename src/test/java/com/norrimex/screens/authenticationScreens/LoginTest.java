/*
 * Exercises login from home's login button in three cases: an administrator reaching the
 * dashboard, a wrong password followed by the right one on the same form, and a two-role user
 * picking a role and switching. Each test reads the destination from the NavController and the
 * saved session from SessionPrefs, and waits for server replies with StandIn.await.
 */
package com.norrimex.screens.authenticationScreens;

import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.MainActivity;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.helpers.SessionPrefs;
import com.norrimex.northpointschooledu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login from home's login button against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    @Test
    public void administratorLandsOnTheAdminDashboardWithTheSessionSaved() {
        // SignIn.as returns only once one of the four dashboards is the current destination.
        MainActivity main = SignIn.as("admin", "Admin@123");
        assertEquals(R.id.adminDashboardFragment, Navigation.findNavController(main, R.id.container).getCurrentDestination().getId());
        SessionPrefs prefs = new SessionPrefs(main);
        assertTrue(prefs.getAccessToken().length() > 0);
        assertEquals("administrator", prefs.getRole().getSlug());
        assertTrue(prefs.getUserPermissions().contains("notice-create"));
        // the administrator's tiles: academic, exam, members, students, billing, miscellaneous
        View screen = SignIn.screen(main);
        // Tile counts come from each menu list's adapter, not from the laid-out rows.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.recyclerViewMenu)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.recyclerViewMisMenu)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recyclerViewBillingMenu)).getAdapter().getItemCount());
    }

    /** A wrong password shows the server's message once and stays; the right one on the same screen then logs in. */
    @Test
    public void wrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() {
        // Built directly rather than through SignIn.as, because as waits for a dashboard that a
        // failed login never reaches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View login = SignIn.submit(main, "admin", "wrong");
        // The toast follows the server's reply, so it is awaited before its text is read.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("These credentials do not match our records.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.loginFragment, Navigation.findNavController(main, R.id.container).getCurrentDestination().getId());
        assertEquals("", ((EditText) login.findViewById(R.id.fieldPassword)).getText().toString());
        assertFalse(new SessionPrefs(main).getAccessToken().length() > 0);

        ((EditText) login.findViewById(R.id.fieldPassword)).setText("Admin@123");
        // The same login view is reused; its username field still holds "admin".
        login.findViewById(R.id.buttonLogin).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.adminDashboardFragment);
        // A count of 1 shows that the successful login added no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(new SessionPrefs(main).getAccessToken().length() > 0);
    }

    /** The picker, then the overflow menu's role switch to the accountant's dashboard and its totals. */
    @Test
    public void twoRoleUserPicksTheRoleAndSwitchesToTheOther() {
        // Built directly because a two-role login stops at a role picker, not at a dashboard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        SignIn.submit(main, "multirole", "Multi@123");
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView roles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, roles.getAdapter().getCount());
        assertEquals("Teacher", roles.getAdapter().getItem(0));
        // Position 0 picks the first role listed, Teacher.
        roles.performItemClick(null, 0, 0);
        NavController nav = Navigation.findNavController(main, R.id.container);
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.teacherDashboardFragment);
        assertEquals("teacher", new SessionPrefs(main).getRole().getSlug());

        // Calls the activity's menu handler directly with an item that has only a title, so the
        // switch must go by that title.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(main).setTitle("Accountant"));
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.accountantDashboardFragment);
        TextView collection = SignIn.screen(main).findViewById(R.id.labelPaymentsAmount);
        StandIn.await(() -> collection.getText().length() > 0);
        // Accepts optional non-digits before a number that starts with 1 to 9 followed by digits,
        // commas or dots, so a zero or blank total fails.
        assertTrue(collection.getText().toString().matches("\\D*[1-9][0-9,.]*"));
    }
}
