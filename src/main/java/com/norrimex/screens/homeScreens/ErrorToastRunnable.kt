/*
 * Reports a failed image download on the main thread by showing the exception message twice: once
 * through showErrorToast with the task's context, and once as a short system toast. A null message
 * is shown as the text "null".
 */
package com.norrimex.screens.homeScreens

import android.content.Context
import android.widget.Toast
import com.norrimex.helpers.showErrorToast

class ErrorToastRunnable(private val exception: Exception, private val context: Context, private val task: ImageDownloadTask, private val imageUrl: String, private val fileName: String): Runnable{
    override fun run() {
        showErrorToast(
            exception.message.toString(),
            task.context
        )
        Toast.makeText(
            context.applicationContext,
            exception.message.toString(),
            Toast.LENGTH_SHORT
        ).show()
    }
}
