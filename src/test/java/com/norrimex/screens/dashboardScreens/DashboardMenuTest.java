package com.norrimex.screens.dashboardScreens;

import android.app.Dialog;
import android.widget.EditText;

import androidx.navigation.Navigation;

import com.norrimex.MainActivity;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.helpers.SessionPrefs;
import com.norrimex.northpointschooledu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10: the dashboards' overflow menu (the role switch is in LoginTest). */
@RunWith(RobolectricTestRunner.class)
public class DashboardMenuTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    private static void changePassword(MainActivity main, String current, String next) {
        shadowOf(main).clickMenuItem(R.id.actionPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fieldCurrentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.fieldNewPassword)).setText(next);
        ((EditText) dialog.findViewById(R.id.fieldVerifyPassword)).setText(next);
        dialog.findViewById(R.id.okButton).performClick();
        StandIn.await(() -> !dialog.isShowing());
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
    }

    /** Change the password, log out (session cleared, back home), log in with the new one; then restore it. */
    @Test
    public void changedPasswordLogsInAfterLogout() {
        MainActivity main = SignIn.as("teacher2", "Teacher2@123");
        changePassword(main, "Teacher2@123", "Changed@456");

        shadowOf(main).clickMenuItem(R.id.actionLogout);
        assertEquals(R.id.homeFragment, Navigation.findNavController(main, R.id.container).getCurrentDestination().getId());
        assertEquals("", new SessionPrefs(main).getAccessToken());

        MainActivity again = SignIn.as("teacher2", "Changed@456");
        changePassword(again, "Changed@456", "Teacher2@123");
    }
}
