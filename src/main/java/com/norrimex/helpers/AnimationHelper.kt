package com.norrimex.helpers

import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Entry animation of list rows: each row rises and fades in, a little later than the row above it.
 */
object AnimationHelper {

    @JvmStatic
    fun getAnimationDuration(): Int = 300

    /**
     * A position of -1 shows the row at once; any other position starts the row's animation after
     * the rows before it.
     */
    @JvmStatic
    fun animate(view: View, position: Int, duration: Int) {
        view.animate().cancel()
        if (position == -1) {
            view.alpha = 1f
            view.translationY = 0f
            return
        }
        view.alpha = 0f
        view.translationY = 40f
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(position * duration / 6L)
            .setDuration(duration.toLong())
            .setInterpolator(DecelerateInterpolator())
            .start()
    }
}
