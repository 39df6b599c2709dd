/*
 * Drives the administrator's screens in Robolectric the way a user would. Each test signs in,
 * opens a dashboard tile, fills forms and taps buttons. It then waits with StandIn.await until the
 * navigation destination or a list's size shows the server's reply. StandIn.Session wraps every
 * test, so each one starts from the same seed, and the counts asserted (five roles, four slider
 * photos, fifteen activity rows) come from that seed. The private helpers wait for the slider
 * list, find a chip by its name and type text into a field.
 */
package com.norrimex;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.textfield.TextInputLayout;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.northpointschooledu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.norrimex.SignIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The administrator's content screens, from sign-in through the dashboard's tiles:
 * notices with roles, albums and their photos, slider photos, the activity report, transport and
 * roles, against the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminContentTest {
    /**
     * As a JUnit rule, the session wraps setUp too, so it is already running when sign-in happens.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    private MainActivity main;

    /**
     * Grants storage permissions before any screen opens, so a screen that checks them finds them
     * already given.
     */
    @Before
    public void setUp() {
        // The user has allowed the app to read the pictures it picks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = SignIn.as("admin", "Admin@123");
    }

    @Test
    public void noticesForTheChosenRolesAreCreatedAndListed() {
        View list = SignIn.open(main, "Notice", R.id.noticeFragment);
        list.findViewById(R.id.fab).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFormFragment);
        View form = SignIn.screen(main);
        form.findViewById(R.id.roleSpinner).performClick();
        Dialog roles = ShadowDialog.getLatestDialog();
        RecyclerView roleList = roles.findViewById(R.id.rvRoles);
        // The role dialog fills its list asynchronously. Five rows is the whole seeded role list,
        // and the third row (index 2) is Teacher, as the assertion below checks.
        StandIn.await(() -> roleList.getChildCount() == 5);
        roleList.getChildAt(2).performClick();
        roles.findViewById(R.id.rolesConfirm).performClick();
        assertEquals("Teacher", text(form, R.id.tvRoles));
        set(form, R.id.fieldTitle, "Science fair duty roster");
        form.findViewById(R.id.fieldEndDate).performClick();
        // A null date is passed for the end date, since no assertion here depends on which day is
        // picked.
        SignIn.pickDate(main, null);

        // a description under 16 characters is refused, and nothing is sent
        set(form, R.id.fieldDescription, "Too short text.");
        // The refused text "Too short text." is fifteen characters long, one under the limit.
        form.findViewById(R.id.buttonCreate).performClick();
        assertEquals("Description must be at least 16 characters.",
                ((TextInputLayout) form.findViewById(R.id.labelDescription)).getError().toString());
        // Staying on the form destination is how the test shows that nothing was sent.
        assertEquals(R.id.noticeFormFragment, SignIn.destination(main));

        set(form, R.id.fieldDescription, "Teachers on duty at the science fair stalls.");
        form.findViewById(R.id.buttonCreate).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFragment);
        // Back leaves the notice list, and opening the tile again reloads it, so the new notice at
        // index 0 must come from the server's reply.
        main.onBackPressed();
        RecyclerView notices = SignIn.open(main, "Notice", R.id.noticeFragment).findViewById(R.id.noticeList);
        StandIn.await(() -> notices.getChildCount() > 0);
        assertEquals("Science fair duty roster", text(notices.getChildAt(0), R.id.title));

        // a notice to every role ("Select All") is everyone's: the public notices show it, not the teachers' one
        SignIn.screen(main).findViewById(R.id.fab).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFormFragment);
        View everyone = SignIn.screen(main);
        everyone.findViewById(R.id.roleSpinner).performClick();
        Dialog allRoles = ShadowDialog.getLatestDialog();
        // Select All is tapped before the list is awaited. The wait for five rows only makes sure
        // the dialog is filled before it is confirmed.
        allRoles.findViewById(R.id.selectAll).performClick();
        RecyclerView allRoleList = allRoles.findViewById(R.id.rvRoles);
        StandIn.await(() -> allRoleList.getChildCount() == 5);
        allRoles.findViewById(R.id.rolesConfirm).performClick();
        set(everyone, R.id.fieldTitle, "School closed for the election");
        everyone.findViewById(R.id.fieldEndDate).performClick();
        SignIn.pickDate(main, null);
        set(everyone, R.id.fieldDescription, "The school stays closed on the day of the election.");
        everyone.findViewById(R.id.buttonCreate).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFragment);
        main.onBackPressed();
        // Logging out through the menu ends the admin session, and the noticeFragment view then
        // opens the notice list as seen without signing in.
        shadowOf(main).clickMenuItem(R.id.actionLogout);
        main.findViewById(R.id.noticeFragment).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFragment);
        RecyclerView shown = SignIn.screen(main).findViewById(R.id.noticeList);
        // More than one row is awaited so that both index 0 and index 1 exist. The all-roles
        // notice comes first, and the second row must not be the teacher-only notice.
        StandIn.await(() -> shown.getChildCount() > 1);
        assertEquals("School closed for the election", text(shown.getChildAt(0), R.id.title));
        assertNotEquals("Science fair duty roster", text(shown.getChildAt(1), R.id.title));
    }

    @Test
    public void anAlbumAndAPhotoAddedToItAreListed() {
        SignIn.open(main, "Albums", R.id.albumFragment).findViewById(R.id.fab).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.albumFormFragment);
        View albumForm = SignIn.screen(main);
        set(albumForm, R.id.fieldTitle, "Annual Day 2082");
        albumForm.findViewById(R.id.documentHolder).performClick();
        // PickedImage answers the picker request that the album form has just started with one
        // small PNG.
        PickedImage.pick(main);
        albumForm.findViewById(R.id.buttonCreate).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.albumFragment);
        main.onBackPressed();
        RecyclerView albums = SignIn.open(main, "Albums", R.id.albumFragment).findViewById(R.id.albumList);
        StandIn.await(() -> albums.getChildCount() > 0);
        View album = albums.getChildAt(0);
        assertEquals("Annual Day 2082", text(album, R.id.albumTitle));
        // A newly created album starts with a photo count of 0.
        assertEquals("0", text(album, R.id.albumPhotos));

        // Tapping the album opens its gallery, and the gallery's add button leads to the photo
        // form.
        album.performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFragment);
        SignIn.screen(main).findViewById(R.id.fab).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFormFragment);
        View photoForm = SignIn.screen(main);
        photoForm.findViewById(R.id.documentHolder).performClick();
        PickedImage.pick(main);
        // a photo without a title is refused, and nothing is sent
        photoForm.findViewById(R.id.buttonCreate).performClick();
        assertEquals("Title is required", ((TextInputLayout) photoForm.findViewById(R.id.labelTitle)).getError().toString());
        assertEquals(R.id.galleryFormFragment, SignIn.destination(main));

        set(photoForm, R.id.fieldTitle, "Opening dance");
        photoForm.findViewById(R.id.buttonCreate).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFragment);
        RecyclerView photos = SignIn.screen(main).findViewById(R.id.photoList);
        // One item in the gallery's adapter shows that the new album holds just the photo added.
        StandIn.await(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void sliderPhotosAddedAndEditedAreListedUpToFive() {
        View slider = SignIn.open(main, "Slider", R.id.sliderFragment);
        RecyclerView photos = slider.findViewById(R.id.photoList);
        // Four slider photos are seeded, below the limit, so the add button is visible.
        StandIn.await(() -> photos.getChildCount() == 4);
        assertEquals(View.VISIBLE, slider.findViewById(R.id.addSliderPhoto).getVisibility());
        slider.findViewById(R.id.addSliderPhoto).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFormFragment);
        View form = SignIn.screen(main);
        set(form, R.id.fieldTitle, "Science exhibition");
        form.findViewById(R.id.documentHolder).performClick();
        PickedImage.pick(main);
        form.findViewById(R.id.buttonCreate).performClick();

        // The fifth photo reaches the limit of five and the add button is hidden. The check
        // accepts either INVISIBLE or GONE.
        RecyclerView five = awaitSlider(5);
        assertTrue(SignIn.screen(main).findViewById(R.id.addSliderPhoto).getVisibility() != View.VISIBLE);
        // Index 4 is the fifth row, the photo just added. Its edit button opens the same form
        // filled with its title.
        five.getChildAt(4).findViewById(R.id.editPic).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFormFragment);
        View edit = SignIn.screen(main);
        assertEquals("Science exhibition", text(edit, R.id.fieldTitle));
        set(edit, R.id.fieldTitle, "Science exhibition 2082");
        edit.findViewById(R.id.buttonCreate).performClick();

        // Reopening the edit form shows the saved title, which proves the edit reached the server.
        awaitSlider(5).getChildAt(4).findViewById(R.id.editPic).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFormFragment);
        assertEquals("Science exhibition 2082", text(SignIn.screen(main), R.id.fieldTitle));
    }

    @Test
    public void activityReportCountsActionsAndUsersAndAChipFilters() {
        View report = SignIn.open(main, "Activity", R.id.activityReportFragment);
        report.findViewById(R.id.fromDate).performClick();
        SignIn.pickDate(main, new NepaliDate(2082, 4, 6));
        report.findViewById(R.id.toDate).performClick();
        SignIn.pickDate(main, new NepaliDate(2082, 4, 12));
        report.findViewById(R.id.buttonFilter).performClick();
        RecyclerView rows = report.findViewById(R.id.rvReportList);
        // Fifteen rows is every activity in the chosen range. A child count above 0 makes sure
        // rows are laid out before their texts are read.
        StandIn.await(() -> rows.getAdapter().getItemCount() == 15 && rows.getChildCount() > 0);
        assertEquals("Activity list from 6 भदौ to 12 भदौ.", text(report, R.id.activityListTime));
        RecyclerView actions = report.findViewById(R.id.rvActivity);
        assertEquals("Login", text(actions.getChildAt(0), R.id.chipName));
        // The action chips in rvActivity start with Login at five. The user chips in rvUser count
        // actions for each user.
        assertEquals("5", text(actions.getChildAt(0), R.id.chipCount));
        assertEquals("3", text(chip(actions, "Assignment Created"), R.id.chipCount));
        assertEquals("5", text(chip(report.findViewById(R.id.rvUser), "Anita Gurung"), R.id.chipCount));
        // the week of the server's today (Thursday 2082-05-12), Sunday first
        List<Float> week = new ArrayList<>();
        // The chart's first data set holds one entry per day, and only each entry's y value is
        // compared.
        for (Entry entry : ((LineDataSet) ((LineChart) report.findViewById(R.id.lineChart)).getData().getDataSets().get(0)).getValues()) {
            week.add(entry.getY());
        }
        assertEquals(List.of(2f, 2f, 0f, 3f, 5f, 0f, 0f), week);

        // Tapping a chip narrows the list to that action: three rows, the same count its chip
        // showed.
        chip(actions, "Assignment Created").performClick();
        StandIn.await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);
        for (int i = 0; i < 3; i++) assertEquals("Assignment Created", text(rows.getChildAt(i), R.id.action));
    }

    @Test
    public void transportListsTheRoutesOfASectionsStudents() {
        View transport = SignIn.open(main, "Transport", R.id.transportFragment);
        // The screen selects a section by itself, and the filter is tapped only once that
        // section's label is shown.
        StandIn.await(() -> text(transport, R.id.tvGrade).equals("Five(A)"));
        transport.findViewById(R.id.buttonTransportFilter).performClick();
        RecyclerView rows = transport.findViewById(R.id.rvTransport);
        StandIn.await(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        View first = rows.getChildAt(0);
        assertEquals("1.Anjali Karki", text(first, R.id.nameAndRoll));
        assertEquals("Route A: Satdobato", text(first, R.id.route));
        assertEquals("Satdobato Chowk", text(first, R.id.destination));
        assertEquals("Rs.1500", text(first, R.id.fare));
        // The discount is ten percent of the Rs.1500 fare, which is Rs.150.0.
        assertEquals("10 percent (Rs.150.0)", text(first, R.id.discount));
    }

    @Test
    public void rolesAreListedWithTheirUserCounts() {
        RecyclerView roles = SignIn.open(main, "Roles", R.id.roleFragment).findViewById(R.id.roleList);
        // Five roles in the adapter. More than two laid-out children lets the row at index 2 be
        // read.
        StandIn.await(() -> roles.getAdapter().getItemCount() == 5 && roles.getChildCount() > 2);
        assertEquals("Teacher", text(roles.getChildAt(2), R.id.role_title));
        // Teacher, at index 2, has nine users, and the first role has one.
        assertEquals("Users: 9", text(roles.getChildAt(2), R.id.role_users));
        assertEquals("Users: 1", text(roles.getChildAt(0), R.id.role_users));
    }

    /**
     * Waits for the return to the slider list, then for exactly count rows, and returns the list
     * for the caller's taps.
     */
    private RecyclerView awaitSlider(int count) {
        StandIn.await(() -> SignIn.destination(main) == R.id.sliderFragment);
        RecyclerView photos = SignIn.screen(main).findViewById(R.id.photoList);
        StandIn.await(() -> photos.getChildCount() == count);
        return photos;
    }

    /**
     * Searches only the children that are laid out. If none matches, it fails the test with the
     * missing name instead of returning null.
     */
    private View chip(RecyclerView chips, String name) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (name.equals(text(chips.getChildAt(i), R.id.chipName))) return chips.getChildAt(i);
        }
        throw new AssertionError("no chip " + name);
    }

    /**
     * Sets the text straight on the view. Any text watchers attached to it still run, as they
     * would on typing.
     */
    private static void set(View screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }
}
