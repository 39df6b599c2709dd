/*
 * Signs in, opens the profile through the overflow menu item and checks the details it shows, its
 * role switch and the photo upload. The photo test writes a real 1600x1200 JPEG into the cache
 * directory and returns it as the cropper's result. It then waits until the session's user points
 * at that file and reads api/me over a plain HttpURLConnection to fetch and inspect the stored
 * image.
 */
package com.norrimex.screens.transitScreens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrimex.MainActivity;
import com.norrimex.MainViewModel;
import com.norrimex.SignIn;
import com.norrimex.StandIn;
import com.norrimex.helpers.SessionPrefs;
import com.norrimex.northpointschooledu.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile from a dashboard's overflow menu. Real image decoding and encoding (the picture
 * is shown, resized and sent as a JPEG).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new test object is built for each test, so each test gets its own Session.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    private static View openProfile(MainActivity main) {
        // The menu click goes through the shadow activity, which invokes the options item, and the
        // destination is then polled because navigation is asynchronous.
        shadowOf(main).clickMenuItem(R.id.actionProfile);
        NavController nav = Navigation.findNavController(main, R.id.container);
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.profileFragment);
        return SignIn.screen(main);
    }

    @Test
    public void showsTheSignedInUsersDetails() {
        View profile = openProfile(SignIn.as("admin", "Admin@123"));
        assertEquals("Sunil Kumar Shrestha", text(profile, R.id.profileName));
        assertEquals("Logged in as Administrator", text(profile, R.id.profileRole));
        // The details load after the name and role, so the blood group is awaited before the other
        // fields are read.
        StandIn.await(() -> text(profile, R.id.bloodGroup).length() > 0);
        assertEquals("B+", text(profile, R.id.bloodGroup));
        assertEquals("Kathmandu", text(profile, R.id.district));
        assertEquals("Lalitpur", text(profile, R.id.temporaryDistrict));
        assertEquals("admin@northpoint.example", text(profile, R.id.email));
        // a single role: nothing to switch to
        assertEquals(View.GONE, profile.findViewById(R.id.roleContainer).getVisibility());
    }

    /** Teacher picked at login; the profile switches to Accountant and its back button opens that dashboard. */
    @Test
    public void switchingRoleOpensThatRolesDashboard() {
        // The activity is built directly instead of through SignIn.as, because this account raises
        // a role-choice AlertDialog that must be answered first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NavController nav = Navigation.findNavController(main, R.id.container);
        SignIn.submit(main, "multirole", "Multi@123");
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.teacherDashboardFragment);

        View profile = openProfile(main);
        // The account holds no administrator role, so that entry is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.adminHolder).getVisibility());
        profile.findViewById(R.id.accountantHolder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The role label changes as soon as the switch is confirmed, with no wait.
        assertEquals("Logged in as Accountant", text(profile, R.id.profileRole));
        profile.findViewById(R.id.back).performClick();
        StandIn.await(() -> nav.getCurrentDestination().getId() == R.id.accountantDashboardFragment);
    }

    /** The cropper's result (a picked 1600x1200 photo) is resized, uploaded, and the stand-in serves it as the user's picture. */
    @Test
    public void changedPhotoIsUploadedAndStored() throws IOException {
        MainActivity main = SignIn.as("principal", "Principal@123");
        View profile = openProfile(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.changeDP).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // Only the started activity's class is checked; the crop itself never runs, and its result
        // is supplied below.
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        File cropped = new File(main.getCacheDir(), "cropped.jpg");
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // Quality 90 JPEG of a solid blue bitmap, large enough for the app's resize step to
            // apply.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with the file's URI as data is what the profile screen reads back as the crop
        // result.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        MainViewModel session = new ViewModelProvider(main).get(MainViewModel.class);
        // The session records the local cropped file's path as the profile image once the upload
        // finishes.
        StandIn.await(() -> cropped.getPath().equals(session.user.getProfile_image()));

        // The access token from SessionPrefs is sent verbatim as the Authorization header, and the
        // base URL is expected to end with a slash since "api/me" is appended directly.
        JsonObject me = new JsonParser().parse(new String(get(System.getProperty("api.base.url") + "api/me",
                new SessionPrefs(main).getAccessToken()), "UTF-8")).getAsJsonObject();
        // The image URL from the response is fetched without a token.
        byte[] stored = get(me.get("profile_image").getAsString(), null);
        // The stored body must be non-empty and open with 0xFF 0xD8, the JPEG start-of-image
        // marker.
        assertTrue(stored.length > 0 && (stored[0] & 0xff) == 0xff && (stored[1] & 0xff) == 0xd8);
    }

    private static byte[] get(String url, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("Authorization", token);
        // The status must be 200 before the body is read, so an error reply fails here instead of
        // throwing from getInputStream.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies the body in 8192-byte chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
