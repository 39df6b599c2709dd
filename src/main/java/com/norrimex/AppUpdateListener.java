/*
 * Asks nothing itself; it reacts to the store's update info. When a newer version is available and
 * the store allows the immediate type, it starts that update flow on the given activity.
 */
package com.norrimex;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * Starts the immediate update flow when the store offers a newer version; MainActivity's
 * onActivityResult sees its outcome under the update request code.
 */
final class AppUpdateListener implements OnSuccessListener<AppUpdateInfo> {
    final MainActivity activity;
    final AppUpdateManager appUpdateManager;

    AppUpdateListener(MainActivity activity, AppUpdateManager appUpdateManager) {
        this.activity = activity;
        this.appUpdateManager = appUpdateManager;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        // Both checks must pass. An update that is available but not allowed as immediate starts
        // nothing here.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // A launch failure is caught, and the activity keeps running.
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, MainActivity.getUpdateRequestCode(activity));
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }
}
