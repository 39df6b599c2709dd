/*
 * Stand-in for the ScalingLayout library view (not served by any registry here), with only the
 * member the app calls: a frame that widens from its collapsed size to the full width as the
 * progress goes from 0 to 1.
 */
package com.norrimex.components.scalingView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScalingLayout extends FrameLayout {
    private float progress;

    public ScalingLayout(Context context) {
        super(context);
    }

    public ScalingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        setScaleX(0.8f + 0.2f * this.progress);
    }
}
