/*
 * Converts screen measures: it reads the default display's width in pixels and turns
 * density-independent pixels into whole pixels.
 */
package com.norrimex.helpers

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

object DisplayUtils {
    fun getScreenWidth(context: Context): Int{
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun dpToPx(context: Context?, dp: Int): Int {
        val r = context?.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            r?.displayMetrics
        )
        // At density 1.5, 15 dp is 22.5 px, which rounds to 23.
        return Math.round(px)
    }
}
