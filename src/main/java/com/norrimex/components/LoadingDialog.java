/*
 * Builds a non-cancelable AlertDialog whose view is an inflated progress layout showing a message,
 * which defaults to "Loading...". The constructor only creates the dialog and does not show it.
 */
package com.norrimex.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrimex.northpointschooledu.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialog {
    private AlertDialog.Builder builder;

    private AlertDialog dialog;

    public LoadingDialog(Context context) {
        this(context, "Loading...");
    }

    /**
     * The message must not be null. setCancelable(false) stops back presses and outside taps from
     * dismissing the dialog.
     */
    private LoadingDialog(Context context, String message) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(message, "message");
        builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        ((TextView) dialogView.findViewById(R.id.textViewMessage)).setText(message);
        AlertDialog.Builder builder = this.builder;
        // builder was assigned just above, so these null checks never throw.
        if (builder == null) {
            Intrinsics.throwNpe();
        }
        builder.setView(dialogView);
        if (builder == null) {
            Intrinsics.throwNpe();
        }
        builder.setCancelable(false);
        if (builder == null) {
            Intrinsics.throwNpe();
        }
        dialog = builder.create();
    }
}
