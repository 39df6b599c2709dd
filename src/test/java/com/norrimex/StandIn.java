package com.norrimex;

import android.app.Activity;
import android.os.Looper;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.firebase.provider.FirebaseInitProvider;
import com.norrimex.api.ApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import schoolapi.SchoolApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: the school server's stand-in (one per test run, on a free port of
 * this machine, with the app's API setting pointed at it) and what the system does before an
 * activity starts.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void start() {
        if (System.getProperty("api.base.url") == null) {
            System.setProperty("api.base.url", SchoolApi.start(0).baseUrl());
        }
        // As on a device, Retrofit hands replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // The system starts the providers the manifest declares; Robolectric leaves that to us.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norrimex.northpointschooledu.firebaseinitprovider");
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A test's rule: the stand-in runs before the test, and the test ends once its replies have
     * arrived and its windows are gone.
     */
    public static final class Session extends ExternalResource {
        @Override
        protected void before() {
            start();
        }

        @Override
        protected void after() {
            settle();
            // what still comes from outside the app's client (an image load) finds no window to lay out
            for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STOPPED}) {
                for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                    if (a.getWindow().peekDecorView() != null && a.getWindow().peekDecorView().isAttachedToWindow()) {
                        a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
                    }
                }
            }
        }
    }

    /**
     * Lets the replies the app still waits for arrive: before a test acts on a screen whose own
     * first loads would otherwise come last, and before the test ends, since a later one would run
     * in the next test's start, on this test's views. The app's clients all share the dispatcher
     * of ApiClient's one builder.
     */
    public static void settle() {
        Dispatcher calls;
        try {
            Field builder = ApiClient.class.getDeclaredField("clientBuilder");
            builder.setAccessible(true);
            calls = ((OkHttpClient.Builder) builder.get(null)).build().dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
