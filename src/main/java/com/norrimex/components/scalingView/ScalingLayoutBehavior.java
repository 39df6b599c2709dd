/*
 * Drives a ScalingLayout from the scroll of an AppBarLayout inside a CoordinatorLayout. As the app
 * bar collapses, the child's progress follows the collapsed fraction. Its vertical position tracks
 * the app bar until it settles at the toolbar height.
 */
package com.norrimex.components.scalingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norrimex.northpointschooledu.R;
import com.google.android.material.appbar.AppBarLayout;

public class ScalingLayoutBehavior extends CoordinatorLayout.Behavior {
    private final float toolbarHeight;

    public ScalingLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Toolbar height in pixels, read once from resources.
        this.toolbarHeight = (float) context.getResources().getDimensionPixelSize(R.dimen.sl_toolbar_size);
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // child must be a ScalingLayout, or this cast throws.
        ScalingLayout scalingLayout = (ScalingLayout) child;
        float maxScroll = (float) ((AppBarLayout) dependency).getTotalScrollRange();
        float offset = -dependency.getY();
        // Collapsed fraction: an app bar at y = -100 with a scroll range of 400 gives 0.25, and a
        // fully collapsed bar gives 1.
        float percentage = offset / maxScroll;
        scalingLayout.setProgress(percentage);
        // While the app bar's visible part is more than half the child's height, the child follows
        // it. E.g. with range 400, y = -100 and height 200: 300 > 100, so the translation is 300 +
        // toolbar - 100. Once the visible part drops to 100 or less, the child stays at the
        // toolbar height.
        boolean isOverlayReached = dependency.getY() + maxScroll > scalingLayout.getMeasuredHeight() / 2.0F;
        scalingLayout.setTranslationY(isOverlayReached ? dependency.getY() + maxScroll + this.toolbarHeight - scalingLayout.getMeasuredHeight() / 2.0F : this.toolbarHeight);

        return super.onDependentViewChanged(parent, scalingLayout, dependency);
    }
}
