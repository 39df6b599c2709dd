/*
 * Adapts a lambda into an animator listener, running it first whenever the animation ends.
 */
package com.norrimex.helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(private val action: () -> Unit): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator?) {
        action()
        super.onAnimationEnd(animator)
    }
}
