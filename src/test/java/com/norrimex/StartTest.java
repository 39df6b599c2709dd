/*
 * Covers app start: SplashActivity's timed hand-off to MainActivity, what home loads from the
 * server, and MainActivity opened with notice extras. startFromSplash is the shared helper.
 * Robolectric records started activities instead of launching them, so it advances fake time,
 * checks the recorded intent and that the splash is finishing, and then builds MainActivity from
 * that intent itself.
 */
package com.norrimex;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.norrimex.helpers.SessionPrefs;
import com.norrimex.northpointschooledu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Starts the server before each test and waits for its calls and removes its windows after it.
     */
    @Rule
    public final StandIn.Session standIn = new StandIn.Session();

    /** Launches the app at SplashActivity, lets the splash pass and starts the MainActivity it leads to. */
    public static MainActivity startFromSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by three seconds, so any start the splash posts within
        // that time runs here.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    @Test
    public void splashLeadsToHomeAndStoresTheCurrentBatch() {
        MainActivity main = startFromSplash();
        assertEquals(R.id.homeFragment, Navigation.findNavController(main, R.id.container).getCurrentDestination().getId());
        // The batch is stored only after a server reply, so it is polled rather than read at once.
        StandIn.await(() -> new SessionPrefs(main).getBatch() != null);
        assertEquals("2082", new SessionPrefs(main).getBatch().getName());

        // leaving the splash with back before its time is up opens nothing afterwards
        shadowOf(main).clearNextStartedActivities();
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        // The splash is destroyed before time is advanced, so a start still pending would fire
        // after the activity is gone.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheServersNoticesAndQuote() {
        MainActivity main = startFromSplash();
        ViewPager notices = main.findViewById(R.id.noticePager);
        // Both the notice pager and the quote fill from separate replies, so each is awaited on
        // its own.
        StandIn.await(() -> notices.getAdapter().getCount() > 0);
        StandIn.await(() -> ((TextView) main.findViewById(R.id.quoteText)).getText().length() > 0);
        // getChildAt(0) is the first page the pager has laid out.
        TextView title = notices.getChildAt(0).findViewById(R.id.noticeTitle);
        assertTrue(title.getText().length() > 0);
    }

    @Test
    public void noticeIntentShowsTheNoticeDialog() {
        // The extras use the same "title" and "description" keys as the push message's data.
        Intent intent = new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra("title", "Sports week")
                .putExtra("description", "Games from Sunday");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("Sports week", ((TextView) dialog.findViewById(R.id.noticeTitle)).getText().toString());
        assertEquals("Games from Sunday", ((TextView) dialog.findViewById(R.id.noticeDescription)).getText().toString());
        // drawn at a readable width, most of the screen's
        ShadowLooper.idleMainLooper();
        // The width must be more than half of the display width in pixels.
        assertTrue(dialog.getWindow().getDecorView().getWidth() > main.getResources().getDisplayMetrics().widthPixels / 2);
    }
}
