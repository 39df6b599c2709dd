/*
 * Downloads one image on a worker thread, saves it in a folder under public DCIM, and announces it
 * with a notification that opens the saved file. It also sends a media-scanner broadcast for the
 * file. The progress bar and label are shown before the work and hidden after it, both on the UI
 * thread. Outcome toasts are posted back to the main looper: SavedToastRunnable on success, or
 * ErrorToastRunnable with the exception on a failure inside the try.
 */
package com.norrimex.screens.homeScreens

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.norrimex.northpointschooledu.R
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("StaticFieldLeak")
class ImageDownloadTask(val context: Context, private val progressBar: ProgressBar, private val downloading: TextView): AsyncTask<String, Void, Unit>() {

    /**
     * The background body reads the context through this reference and does nothing once the
     * reference yields null.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    override fun onPreExecute() {
        super.onPreExecute()
        progressBar.visibility = View.VISIBLE
        downloading.visibility = View.VISIBLE
    }

    override fun onPostExecute(result: Unit?) {
        super.onPostExecute(result)
        progressBar.visibility = View.GONE
        downloading.visibility = View.GONE
    }
    /**
     * Callers pass the image URL first, then the base file name. Fewer than two arguments throws
     * before the try, so no error toast is posted.
     */
    override fun doInBackground(vararg params: String)  {

        val imageURL = params[0]
        val fileName = params[1]
        contextRef.get()?.let {
            // Connection and decoding run inside the try block, so their exceptions reach
            // ErrorToastRunnable.
            try {
                val url = URL(imageURL)
                val connection = url.openConnection() as HttpURLConnection
                // The connection is disconnected in finally whether or not reading succeeds.
                // decodeStream gives null for data it can't decode, and the compress call below
                // then throws, which the outer catch reports.
                val mIcon = try {
                    connection.doInput = true
                    connection.connect()
                    connection.getInputStream().use { input ->
                        BitmapFactory.decodeStream(input)
                    }
                } finally {
                    connection.disconnect()
                }
                //Create new directory
                val storagePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/examplecampus"
                val dir = File(storagePath)
                // A failed mkdir is only logged; writing the file then fails, and that failure is
                // reported through the catch.
                if (!dir.exists()) {
                    val isDirectoryCreated = dir.mkdir()
                    if (!isDirectoryCreated) {
                        Log.i("ImageDownloadTask", "Could not make directory.")
                    }
                }
                // The current time in milliseconds is appended, so repeated downloads of the same
                // name get distinct files, for example "notice" plus 12345 gives
                // "notice12345.jpg".
                val imageName = fileName + System.currentTimeMillis().toString() + ".jpg"
                val file = File(dir, imageName)
                // use closes the stream even when compression throws.
                FileOutputStream(file).use { fOut ->
                    mIcon.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.flush()
                }

                // send notification
                val channelId = context.getString(R.string.default_notification_channel_id)
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Notification channels exist only from API 26 on. Creating a channel again with
                // an existing id keeps the settings the user already chose for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        channelId, "Notification", NotificationManager.IMPORTANCE_HIGH
                    )
                    // Configure the notification channel.
                    channel.description = "Image Download"
                    // Wait 0 ms, vibrate 1000 ms, pause 500 ms, then vibrate 1000 ms.
                    channel.vibrationPattern =
                        longArrayOf(0, 1000, 500, 1000)
                    channel.enableVibration(true)
                    notificationManager.createNotificationChannel(channel)
                }

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // The file is shared through the FileProvider authority, so the viewer gets a
                // content URI; the read-permission flag lets the viewer open it.
                val photoURI = FileProvider.getUriForFile(
                    context,
                    "com.norrimex.northpointschooledu.provider",
                    file
                )
                intent.setDataAndType(photoURI, "image/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Both the "View Image" action and a tap on the notification fire this same
                // intent.
                val pendingIntent = PendingIntent.getActivity(
                    it.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                val builder = NotificationCompat.Builder(it.applicationContext, channelId)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(mIcon)
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(mIcon).bigLargeIcon(null))
                    .setContentTitle(fileName)
                    .setAutoCancel(true)
                    .addAction(
                        R.drawable.ic_file_download, "View Image", pendingIntent
                    )
                    .setContentIntent(pendingIntent)


                // The id is the low 32 bits of the current time, so a later download usually posts
                // a new notification instead of replacing an earlier one.
                notificationManager.notify(
                    System.currentTimeMillis().toInt(),
                    builder.build()
                )


                // Asks the media scanner to index the saved file so it appears in gallery apps.
                val intentDownloadImageFromGallery =
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val contentUri: Uri =
                    Uri.fromFile(File(file.toString()))
                intentDownloadImageFromGallery.data = contentUri
                it.applicationContext.sendBroadcast(intentDownloadImageFromGallery)

                // Toasts must be shown from the main thread, so each outcome is posted to the main
                // looper rather than shown from this worker thread.
                val mainThreadHandler = Handler(it.applicationContext.mainLooper)
                mainThreadHandler.post( SavedToastRunnable(it) )
            } catch (e: Exception) {
                val mainThreadHandler = Handler(it.applicationContext.mainLooper)
                mainThreadHandler.post(ErrorToastRunnable(e, it, this, imageURL, fileName))
            }
        }
    }

}
