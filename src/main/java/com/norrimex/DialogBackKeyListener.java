/*
 * Key listener for the notice dialog. The back key dismisses the dialog and consumes the event;
 * every other key returns false, so the dialog handles it as usual.
 */
package com.norrimex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {

    DialogBackKeyListener(Dialog dialog) {
        this.dialog = dialog;
    }

    final Dialog dialog;

    @Override
    public final boolean onKey(DialogInterface dialogInterface,
                                                        int keyCode,
                                                        KeyEvent keyEvent) {
        // 4 is the back key
        if(keyCode == 4) {
            dialog.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
