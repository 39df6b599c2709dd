/*
 * Drives the screens a signed-out user reaches from MainActivity's bottom navigation (calendar,
 * notices, albums, about) and also a push message, then checks what the server's replies put on
 * screen. Each test except the push one starts from the fresh MainActivity that setUp builds. The
 * Session rule starts the server before that and, once the test ends, waits for outstanding calls
 * and detaches the windows. Replies arrive asynchronously, so every step polls with StandIn.await,
 * which runs the main looper until its condition holds or 30 seconds pass; text and row are the
 * lookups those conditions use.
 */
package com.norrimex;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.norrimex.nepalidatepicker.NepaliDate;
import com.norrimex.nepalidatepicker.NepaliDateConverter;
import com.norrimex.northpointschooledu.R;
import com.norrimex.services.FireBaseService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public screens, reached from MainActivity's bottom navigation, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublicScreensTest {
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /**
     * Rebuilt for every test; text and row search its whole view tree, not only the screen shown
     * now.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() runs create, start and resume; visible() attaches the window so that clicks and
        // layout reach the views.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /**
     * Gives an empty string rather than throwing when no view has that id, so await conditions can
     * poll before the screen exists.
     */
    private String text(int id) {
        TextView view = main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The first laid-out row of a list that satisfies the condition, or null. */
    private View row(int listId, java.util.function.Predicate<View> condition) {
        RecyclerView list = main.findViewById(listId);
        // Only the children laid out now are checked, not every adapter item; a missing list or an
        // empty one gives null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (condition.test(list.getChildAt(i))) return list.getChildAt(i);
        }
        return null;
    }

    /** The month opens on today's, with today's cell marked; the same day of another year's month is not. */
    @Test
    public void calendarShowsTheServedMonthWithItsEventsAndSteps() {
        // After the tab click, the wait needs the calendar destination, a month label and a cell
        // marked as today.
        main.findViewById(R.id.calendarFragment).performClick();
        // A cell counts as today's when its Nepali day number is drawn in white.
        java.util.function.Predicate<View> marked = cell -> ((TextView) cell.findViewById(R.id.nepDate)).getCurrentTextColor() == Color.WHITE;
        StandIn.await(() -> SignIn.destination(main) == R.id.calendarFragment && !text(R.id.engMonthYear).isEmpty()
                && row(R.id.recyclerViewCalendar, marked) != null);
        // the seed's events are in 2082: step back to today's month of that year
        NepaliDateConverter converter = new NepaliDateConverter();
        // NepaliDate months are 0-based: today.month indexes monthList directly, and
        // getEnglishDate below is given today.month + 1.
        NepaliDate today = converter.getTodayNepaliDate();
        // Lets the calendar's first loads finish before the year steps, so a late reply cannot
        // redraw the month after the clicks.
        StandIn.settle();
        // One previous-year click per year after 2082, e.g. a today in 2084 gives two clicks and a
        // today in 2082 gives none.
        for (int year = today.year; year > 2082; year--) main.findViewById(R.id.previousYear).performClick();
        // The A.D. year of the 1st of that month in 2082, as a ", YYYY" fragment, because
        // engMonthYear is only checked with contains.
        String adYear = ", " + converter.getEnglishDate(2082, today.month + 1, 1).year;
        // Waits until both the label shows that A.D. year and some cell's event indicator is
        // visible, which means the events reply has arrived.
        StandIn.await(() -> text(R.id.engMonthYear).contains(adYear)
                && row(R.id.recyclerViewCalendar, cell -> cell.findViewById(R.id.indicator).getVisibility() == View.VISIBLE) != null);
        String[] months = main.getResources().getStringArray(R.array.monthList);
        assertEquals(months[today.month] + ", 2082", text(R.id.nepaliMonth));
        assertNull(row(R.id.recyclerViewCalendar, marked));

        // a tap on the event day opens its bottom sheet
        row(R.id.recyclerViewCalendar, cell -> cell.findViewById(R.id.indicator).getVisibility() == View.VISIBLE).performClick();
        // The bottom sheet opened by the cell tap is the most recent dialog, so getLatestDialog
        // returns it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(((TextView) sheet.findViewById(R.id.event)).getText().length() > 0);
        sheet.dismiss();

        // The label is kept so that the wait below can tell when the next month has been drawn.
        String before = text(R.id.engMonthYear);
        main.findViewById(R.id.nextMonth).performClick();
        StandIn.await(() -> !text(R.id.engMonthYear).equals(before));
        // (today.month + 1) % 12 wraps the last month to the first (index 11 gives 0), and only
        // the name prefix is compared because the year may change with it.
        assertTrue(text(R.id.nepaliMonth).startsWith(months[(today.month + 1) % 12] + ", "));
    }

    /** Opened offline, the notices show once the network is back and the list is pulled; a tap opens one. */
    @Test
    public void noticesAreListedAndATapOpensTheDetail() {
        // The active network is kept here and then cleared through the shadow, so the notice
        // screen opens as if offline.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.noticeFragment).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.noticeFragment);
        // Restored only after the screen is up, so that the pull below is the only thing that can
        // load the list.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        SwipeRefreshLayout refresh = SignIn.screen(main).findViewById(R.id.swipeRefresh);
        // SignIn.pull shows the spinner and calls the layout's refresh listener, just as a swipe
        // would.
        SignIn.pull(refresh);
        // Waits for a row and also for the spinner to stop, so the refresh's reply has been fully
        // handled before the checks.
        StandIn.await(() -> row(R.id.noticeList, r -> true) != null && !refresh.isRefreshing());
        // Once the list has loaded, the no-internet layout must not be showing.
        assertNotEquals(View.VISIBLE, SignIn.screen(main).findViewById(R.id.no_internet_layout).getVisibility());
        View first = row(R.id.noticeList, r -> true);
        String title = ((TextView) first.findViewById(R.id.title)).getText().toString();
        first.performClick();
        // The detail is a DialogFragment added under the "detail-dialog" tag; the wait covers it
        // being added after the click.
        StandIn.await(() -> main.getSupportFragmentManager().findFragmentByTag("detail-dialog") != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("detail-dialog")).requireDialog();
        assertEquals(title, ((Toolbar) dialog.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.noticeDescription)).getText().length() > 0);
    }

    /**
     * Chooses the first laid-out album whose photo count text is not "0", so the gallery has a
     * photo to tap.
     */
    @Test
    public void anAlbumOpensItsPhotosAndAPhotoTheDetailPager() {
        main.findViewById(R.id.albumFragment).performClick();
        StandIn.await(() -> row(R.id.albumList, r -> !"0".equals(((TextView) r.findViewById(R.id.albumPhotos)).getText().toString())) != null);
        View album = row(R.id.albumList, r -> !"0".equals(((TextView) r.findViewById(R.id.albumPhotos)).getText().toString()));
        String albumTitle = ((TextView) album.findViewById(R.id.albumTitle)).getText().toString();
        album.performClick();
        // Waits for the gallery destination and at least one laid-out photo row.
        StandIn.await(() -> SignIn.destination(main) == R.id.galleryFragment && row(R.id.photoList, r -> true) != null);
        assertEquals(albumTitle, text(R.id.galleryName));
        RecyclerView photos = main.findViewById(R.id.photoList);
        // The adapter's full item count is taken, not the laid-out rows, because that is what the
        // pager must match.
        int count = photos.getAdapter().getItemCount();

        row(R.id.photoList, r -> true).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.photoDetailFragment);
        ViewPager pager = main.findViewById(R.id.photoViewPager);
        // The pager holds every photo of the album and opens at the tapped first row, index 0.
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * The about texts come from a server reply; the wait on a non-empty slogan covers it before
     * both labels are compared.
     */
    @Test
    public void aboutShowsTheSchoolsSloganAndAddress() {
        main.findViewById(R.id.aboutFragment).performClick();
        StandIn.await(() -> SignIn.destination(main) == R.id.aboutFragment && !text(R.id.labelSlogan).isEmpty());
        assertEquals("Learn, Lead, Serve", text(R.id.labelSlogan));
        assertEquals("Ward 4, Example Marg, Lalitpur", text(R.id.labelAddress));
    }

    /**
     * Calls the service's onMessageReceived directly with a data-only message, then follows the
     * posted notification's content intent into a new MainActivity.
     */
    @Test
    public void aPushMessageOpensTheNoticeDialog() {
        // The "x" given to RemoteMessage.Builder is only the message's destination.
        FireBaseService service = Robolectric.buildService(FireBaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x")
                .addData("title", "Sports week")
                .addData("description", "Games from Sunday")
                .build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent.
        Intent intent = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // Starting MainActivity with that intent must show the notice dialog from its title and
        // description extras, with no click.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Sports week", ((TextView) dialog.findViewById(R.id.noticeTitle)).getText().toString());
        assertEquals("Games from Sunday", ((TextView) dialog.findViewById(R.id.noticeDescription)).getText().toString());
    }
}
