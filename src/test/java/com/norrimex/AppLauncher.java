package com.norrimex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrimex.northpointschooledu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not part of the test run): starts the school server's stand-in, launches the
 * app at SplashActivity, lets the splash pass and prints the texts the screen then shows.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        StandIn.start();
        MainActivity main = StartTest.startFromSplash();
        ViewPager notices = main.findViewById(R.id.noticePager);
        StandIn.await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 0);
        System.out.println("---- " + main.getClass().getSimpleName() + " shows:");
        print(main.getWindow().getDecorView());
        System.out.println("----");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
