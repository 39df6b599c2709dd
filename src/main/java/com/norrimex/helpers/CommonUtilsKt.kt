/*
 * Helpers for chart styling, two-decimal rounding, cache deletion, custom toasts and view
 * visibility. Both toast functions post their work to the main looper, so callers may be on any
 * thread. Each inflates the same layout, showing one of its two text views and hiding the other.
 */
@file:JvmName("CommonUtilsKt")

package com.norrimex.helpers

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.norrimex.northpointschooledu.R
import com.github.mikephil.charting.data.LineDataSet
import java.io.File
import kotlin.math.round

/**
 * A null lineColor leaves the data set's existing color; fill alpha 110 is on the 0–255 scale.
 */
fun styleLineDataSet(dataSet: LineDataSet, lineColor: Int?){
    dataSet.fillAlpha = 110
    lineColor?.let {
        dataSet.color = it
    }
    dataSet.setDrawValues(false)
    dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
    dataSet.cubicIntensity = 0.2f
    dataSet.setDrawCircles(false)
}

fun roundToTwoDecimals(number: Double): Double {
    // Rounds half to even: 0.125 becomes 12.5, which rounds to 12, giving 0.12.
    return round(number * 100) / 100
}

fun clearCache(context: Context?) {
    try {
        // A null context throws here and the catch swallows it, along with any failure while
        // deleting, so the call has no visible effect.
        val dir: File = context!!.cacheDir
        deleteRecursive(dir)
    } catch (e: Exception) {

    }
}

// Deletes a file, or a directory together with everything inside it
private fun deleteRecursive(fileOrDirectory: File): Boolean {
    return if (fileOrDirectory.isDirectory) {
        for (child in fileOrDirectory.list()) {
            if (!deleteRecursive(File(fileOrDirectory, child))) {
                return false
            }
        }
        // Children must be removed first, because a non-empty directory cannot be deleted; the
        // first child that fails to delete stops the walk.
        fileOrDirectory.delete()
    } else if (fileOrDirectory.isFile) {
        fileOrDirectory.delete()
    } else {
        false
    }
}

fun showSuccessToast(message: String, currentContext: Context?) {
    val applicationContext = currentContext?.applicationContext
    // The context is null-checked before posting, so a null context throws on the caller's thread
    // rather than inside the posted block.
    Handler(applicationContext!!.mainLooper).post {
        val layoutInflater = currentContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val customView: View = layoutInflater.inflate(R.layout.custom_layout, null)


        val toastMessage = customView.findViewById(R.id.toastMessage) as TextView
        val toastfailMessage = customView.findViewById(R.id.toastfailMessage) as TextView

        toastMessage.makeVisible()
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
        toastfailMessage.makeInvisible()

        toastMessage.text = message
        val customtoast = Toast(currentContext)
        customtoast.view = customView

        customtoast.setGravity(Gravity.BOTTOM, 0, 0)
        customtoast.duration = Toast.LENGTH_LONG
        customtoast.show()
    }
}

fun showErrorToast(message: String, currentContext: Context?) {
    val applicationContext = currentContext?.applicationContext
    Handler(applicationContext!!.mainLooper).post {
        val layoutInflater = currentContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val customView: View = layoutInflater.inflate(R.layout.custom_layout, null)


        val toastMessage = customView.findViewById(R.id.toastMessage) as TextView
        val toastfailMessage = customView.findViewById(R.id.toastfailMessage) as TextView

        toastMessage.makeInvisible()
        toastfailMessage.makeVisible()

        toastfailMessage.text = message
        val customtoast = Toast(currentContext)
        customtoast.view = customView

        customtoast.setGravity(Gravity.BOTTOM, 0, 0)
        customtoast.duration = Toast.LENGTH_LONG
        customtoast.show()
    }
}

fun View.makeInvisible(){
    this.visibility = View.INVISIBLE
}

fun View.makeVisible(){
    this.visibility = View.VISIBLE
}

fun View.makeGone(){
    this.visibility = View.GONE
}
