/*
 * Main-thread task that shows the "Image Saved" success toast after ImageDownloadTask has saved
 * the image.
 */
package com.norrimex.screens.homeScreens

import android.content.Context
import com.norrimex.helpers.showSuccessToast

class SavedToastRunnable(private val context: Context) : Runnable {
    override fun run() {
        showSuccessToast("Image Saved", context.applicationContext)
    }

}
