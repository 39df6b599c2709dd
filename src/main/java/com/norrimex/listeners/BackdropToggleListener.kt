package com.norrimex.listeners

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView

/**
 * The filter button of a backdrop screen: each tap slides the front sheet down to uncover the
 * backdrop's filters, or back up over them, and swaps the button's icon.
 */
class BackdropToggleListener(
    private val context: Context?,
    private val sheet: View,
    private val backdrop: View,
    private val interpolator: Interpolator?,
    private val openIcon: Drawable?,
    private val closeIcon: Drawable?,
    private val backdropContent: View?
) : View.OnClickListener {

    private var backdropShown = false

    override fun onClick(view: View) {
        backdropShown = !backdropShown
        val height = backdrop.height - (backdropContent?.height ?: 0)
        val animator = ObjectAnimator.ofFloat(sheet, "translationY", if (backdropShown) height.toFloat() else 0f)
        animator.duration = 500
        interpolator?.let { animator.interpolator = it }
        animator.start()
        if (view is ImageView) {
            view.setImageDrawable(if (backdropShown) closeIcon else openIcon)
        }
    }
}
