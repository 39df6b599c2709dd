/*
 * Keeps a content view's bottom padding equal to the height of the soft keyboard. The constructor
 * stores the view and the window's decor view, then registers a global layout listener on API 19
 * and above. On each layout pass the listener measures how far the visible window frame falls
 * short of the screen height and applies that as bottom padding. The static getters let the
 * anonymous listener reach the private fields.
 */
package com.norrimex.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public final class SoftKeyboardPadder {

    private final View contentView;
    private final View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Set the bottom padding of the given `contentView` to the size of the soft keyboard when it is shown in the Activity `act`.
     */

    public SoftKeyboardPadder(Activity act, View contentView) {
        this.contentView = contentView;
        Window window = act.getWindow();

        View decorView = window.getDecorView();
        this.decorView = decorView;

        this.layoutListener = (ViewTreeObserver.OnGlobalLayoutListener) (new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public final void onGlobalLayout() {
                Rect rect = new Rect();
                SoftKeyboardPadder.getDecorView(SoftKeyboardPadder.this).getWindowVisibleDisplayFrame(rect);
                Resources resources = SoftKeyboardPadder.getDecorView(SoftKeyboardPadder.this).getContext().getResources();

                int screenHeight = resources.getDisplayMetrics().heightPixels;
                // With a screen height of 1920 and a visible frame ending at 1200, padding is 720.
                // When the keyboard hides, the frame reaches the screen bottom and padding drops
                // to 0.
                int padding = screenHeight - rect.bottom;

                if (padding != 0) {
                    // Padding is set only when it differs, because setPadding triggers another
                    // layout pass and this listener would otherwise keep firing. The call also
                    // zeroes left, top and right padding.
                    if (SoftKeyboardPadder.getContentView(SoftKeyboardPadder.this).getPaddingBottom() != padding) {
                        SoftKeyboardPadder.getContentView(SoftKeyboardPadder.this).setPadding(0, 0, 0, padding);
                    }
                } else if (SoftKeyboardPadder.getContentView(SoftKeyboardPadder.this).getPaddingBottom() != 0) {
                    SoftKeyboardPadder.getContentView(SoftKeyboardPadder.this).setPadding(0, 0, 0, 0);
                }

            }

        });
        // Below API 19 no listener is attached, so the padding is never adjusted.
        if(Build.VERSION.SDK_INT >= 19) {
            (this.decorView.getViewTreeObserver()).addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    public static final View getDecorView(SoftKeyboardPadder padder) {
        return padder.decorView;
    }

    public static final View getContentView(SoftKeyboardPadder padder) {
        return padder.contentView;
    }

    /**
     * Holds no state. The byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte ignored) {
            this();
        }
    }

}
