/*
 * Handles Firebase Cloud Messaging callbacks. onMessageReceived makes sure the notification
 * channel exists, then posts up to two notifications for one message: one from the notification
 * payload and one from the data payload. The data notification uses a text style, or a big-picture
 * style whose bitmap downloadBitmap fetches synchronously. Both notifications open MainActivity
 * with the message fields as extras. onNewToken sends the new token along with the device's build
 * details to DeviceService.
 */
package com.norrimex.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.norrimex.MainActivity
import com.norrimex.api.ApiClient
import com.norrimex.api.models.DeviceModel
import com.norrimex.api.models.NoticeModel
import com.norrimex.api.services.DeviceService
import com.norrimex.northpointschooledu.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class FireBaseService : FirebaseMessagingService() {

    /**
     * Create and show a detailed notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val notificationChannelId = getString(R.string.default_notification_channel_id)
        val channelDescription: String
        val importance: Int
        val editChannelName: String

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var builder: NotificationCompat.Builder

        // On Android O and later a notification can only be posted to an existing channel, so the
        // channel is created on every message before anything is posted; creating it again with
        // the same id is accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH
            channelDescription = "App Notifications"
            editChannelName = "Notification"

            val notificationChannel = NotificationChannel(notificationChannelId, editChannelName, importance)
            notificationChannel.description = channelDescription
            // The values are alternating off/on durations in milliseconds: wait 0, vibrate 1000,
            // pause 500, vibrate 1000.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {

            // Keeps the low 28 bits of the clock as the request code, so messages in different
            // milliseconds get separate PendingIntents and FLAG_UPDATE_CURRENT does not overwrite
            // an earlier one's extras, e.g. 0x18F2A3B4C5D and 0xFFFFFFF gives 0xA3B4C5D.
            val uniqueInt = (System.currentTimeMillis() and 0xfffffff).toInt()
            val intent = Intent(this, MainActivity::class.java)
            // If MainActivity is already on top, it receives this intent instead of a new instance
            // being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("title", remoteMessage.notification!!.title ?: "")
            intent.putExtra("description", remoteMessage.notification!!.body ?: "")
            val pendingIntent = PendingIntent.getActivity(this, uniqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT)


            // Build a new notification.
            builder = NotificationCompat.Builder(this, notificationChannelId)
                    .setColor(Color.WHITE)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setContentTitle(remoteMessage.notification!!.title)
                    .setContentText(remoteMessage.notification!!.body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)

            // The id is the millisecond clock truncated to Int, so each post adds a separate
            // notification unless two land in the same millisecond.
            notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
        }


        // This second notification is posted for every message that carries data, even after the
        // one above. When the title or description key is missing, it is an empty string.
        val data = remoteMessage.data
        if (data.isEmpty()) return

        // Log the data payload.
        Timber.d("Message data payload: %s", data)

        // toLong throws NumberFormatException on a non-numeric value; only a missing key falls
        // back to 0.
        val schoolId: Long = data["school_id"]?.toLong() ?: 0
        val id: Long = data["id"]?.toLong() ?: 0
        // isEmpty is true for both a missing key and an empty value, so the !! is reached only for
        // a non-empty string.
        val title: String = if (!TextUtils.isEmpty(data["title"])) data["title"]!! else ""
        val description: String = if (!TextUtils.isEmpty(data["description"])) data["description"]!! else ""
        // Left nullable; null or empty selects the text style below.
        val image: String? = data["image"]
        val startDate: String = if (!TextUtils.isEmpty(data["start_date"])) data["start_date"]!! else ""
        val endDate: String = if (!TextUtils.isEmpty(data["end_date"])) data["end_date"]!! else ""

        val noticeModel = NoticeModel(schoolId, id, title, description, image, startDate, endDate)

        val uniqueInt = (System.currentTimeMillis() and 0xfffffff).toInt()
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Raw data values are passed; end_date is not forwarded as an extra.
        intent.putExtra("title", data["title"] ?: "")
        intent.putExtra("description", data["description"] ?: "")
        intent.putExtra("image", data["image"] ?: "")
        intent.putExtra("start_date", data["start_date"] ?: "")
        val pendingIntent = PendingIntent.getActivity(this, uniqueInt, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder = NotificationCompat.Builder(this, notificationChannelId)
                .setColor(Color.WHITE)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(noticeModel.title)
                .setContentText(noticeModel.description)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

        // For example, an image of "" gives a BigTextStyle with the full description, while any
        // non-empty value triggers a download.
        if (noticeModel.image.isNullOrEmpty()) {
            //build only text style notification
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(noticeModel.description))
        } else {
            //Download image with picture style
            val picStyle = NotificationCompat.BigPictureStyle()
            picStyle.setBigContentTitle(noticeModel.title)
            picStyle.setSummaryText(noticeModel.description)
            // This blocks until the download finishes; on an IOException the bitmap is null and
            // the picture style shows no image.
            picStyle.bigPicture(downloadBitmap(noticeModel.image as String))
            builder.setStyle(picStyle)
        }
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    override fun onNewToken(token: String) {

        //get device information
        val androidVersion = Build.VERSION.RELEASE
        val phoneMake = Build.BRAND
        // Build.HARDWARE fills the model argument and Build.MODEL the name argument, in
        // DeviceModel's parameter order.
        val phoneModel = Build.HARDWARE
        val phoneName = Build.MODEL

        val device = DeviceModel(androidVersion, phoneMake, phoneModel, phoneName)

        val service = ApiClient.createService(DeviceService::class.java, null, null, null) as DeviceService
        // The device details are serialized to a JSON string and sent as the body, with the token
        // as a separate argument.
        val packBody = Gson().toJson(device)
        service.updateFCM(token, packBody)
    }

    /*
     * download notification image bitmap for picture style
     */
    private fun downloadBitmap(imageUrl: String): Bitmap? {
        var image: Bitmap? = null
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                // use closes the stream even if decoding throws; decodeStream returns null for
                // data it cannot decode.
                image = input.use { BitmapFactory.decodeStream(it) }
            } finally {
                // Runs on both success and failure, before the outer catch handles the exception.
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }
}
