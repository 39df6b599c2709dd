/*
 * Shows the splash layout and animates the logo and the view with ID powered. After three seconds
 * it opens MainActivity and finishes itself. The delayed start is posted on a Handler and removed
 * in onDestroy, so leaving the splash early does not launch the main screen. The finish override
 * adds a transition animation to every close.
 */
package com.norrimex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norrimex.helpers.FadeAnimations;
import com.norrimex.northpointschooledu.R;

import java.util.HashMap;

public final class SplashActivity extends AppCompatActivity {
    private HashMap viewCache;
    private Handler handler;
    private Runnable openMain;

    /**
     * Cache keyed by view ID. A lookup that finds nothing stores null, so it is tried again on the
     * next call.
     */
    private View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        ActionBar supportActionBar = getDelegate().getSupportActionBar();
        if(supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView logoView = (ImageView)findCachedViewById(R.id.logo);
        Context context = (Context)this;
        logoView.startAnimation(FadeAnimations.loadFadeInTopAnimation(context));
        TextView poweredView = (TextView)findCachedViewById(R.id.powered);
        poweredView.startAnimation(FadeAnimations.loadFadeAnimation(context));
        // A Handler made with no arguments uses the calling thread's looper, so the Runnable runs
        // on the main thread.
        handler = new Handler();
        openMain = (Runnable)(new Runnable() {
            @Override
            public final void run() {
                SplashActivity.navigateToMain(SplashActivity.this);
            }
        });
        // The animations started above play during this 3000 ms wait.
        handler.postDelayed(openMain, 3000L);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops a destroyed splash from starting MainActivity later.
        if(handler != null && openMain != null) {
            handler.removeCallbacks(openMain);
        }
        super.onDestroy();
    }

    @Override
    public final void finish() {
        super.finish();
        // Applies on every finish, including the one in navigateToMain, so closing always uses the
        // nav default enter and exit animations.
        this.overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim);
    }

    public static final void navigateToMain(SplashActivity activity) {
        // MainActivity starts before the splash finishes, so the splash leaves the back stack and
        // Back from the main screen does not return to it.
        activity.startActivity(new Intent((Context)activity, MainActivity.class));
        activity.finish();
    }
}
