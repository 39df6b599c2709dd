package com.norrimex;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog when its close button is tapped.
 */
final class DialogCloseListener implements View.OnClickListener {
    final Dialog dialog;

    DialogCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
