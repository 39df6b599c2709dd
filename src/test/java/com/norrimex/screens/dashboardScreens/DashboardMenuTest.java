/*
 * Robolectric tests drive the dashboard's overflow menu. submitPassword fills and confirms the
 * change-password dialog, and changePassword also expects the dialog to close and the success
 * toast to show. The test chains a refused attempt, a real change, a logout and a fresh sign-in,
 * then changes the password back so the seeded account ends with the credentials it started with.
 */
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

/** The dashboards' overflow menu (the role switch is in LoginTest). */
@RunWith(RobolectricTestRunner.class)
public class DashboardMenuTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Opens the dialog from the menu item and fills all three fields, with the verify field equal
     * to the new one, so only the current password can make the change fail. It returns the dialog
     * without waiting for any reply.
     */
    private static Dialog submitPassword(MainActivity main, String current, String next) {
        shadowOf(main).clickMenuItem(R.id.actionPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fieldCurrentPassword)).setText(current);
        ((EditText) dialog.findViewById(R.id.fieldNewPassword)).setText(next);
        ((EditText) dialog.findViewById(R.id.fieldVerifyPassword)).setText(next);
        dialog.findViewById(R.id.okButton).performClick();
        return dialog;
    }

    /**
     * A success needs both a closed dialog and the success text as the latest toast. The refused
     * case is checked through its own toast instead.
     */
    private static void changePassword(MainActivity main, String current, String next) {
        Dialog dialog = submitPassword(main, current, next);
        StandIn.await(() -> !dialog.isShowing());
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A wrong current password is refused once; then change the password, log out (session cleared,
     * back home), log in with the new one; then restore it.
     */
    @Test
    public void changedPasswordLogsInAfterLogout() {
        MainActivity main = SignIn.as("teacher2", "Teacher2@123");
        submitPassword(main, "Wrong@000", "Changed@456");
        StandIn.await(() -> "The current password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // The count is taken after the refusal, so the +1 check below proves that the successful
        // change added exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        changePassword(main, "Teacher2@123", "Changed@456");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Logging out must land on the home destination and leave the stored access token empty.
        shadowOf(main).clickMenuItem(R.id.actionLogout);
        assertEquals(R.id.homeFragment, Navigation.findNavController(main, R.id.container).getCurrentDestination().getId());
        assertEquals("", new SessionPrefs(main).getAccessToken());

        // Signing in with the new password proves the change reached the account. Changing it back
        // restores the original for later sign-ins.
        MainActivity again = SignIn.as("teacher2", "Changed@456");
        changePassword(again, "Changed@456", "Teacher2@123");
    }
}
