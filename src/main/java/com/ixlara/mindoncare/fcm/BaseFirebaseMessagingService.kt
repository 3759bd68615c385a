/*
 * Turns incoming Firebase data messages into system notifications. When the data carries both
 * title and message, the message is stripped of HTML and wrapped in a big-text style. It is posted
 * with a pending intent that opens MainActivity, passing noticeSeq as an extra when that value is
 * non-empty. On API 26 and up the notification goes to the channel named by the notification_id
 * resource; below that it uses a channel-less builder with its own vibration pattern.
 */
package com.ixlara.mindoncare.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixlara.mindoncare.R
import com.ixlara.mindoncare.activity.MainActivity

class BaseFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        logDebug("From: ${remoteMessage.from}")

        logDebug("remoteMessage.data.size : ${remoteMessage.data.size}")

        if (remoteMessage.data.size > 0) {

            // Title and message are copied only when non-null, and noticeSeq only when non-empty,
            // so an empty noticeSeq never reaches the extras.
            val data = HashMap<String, String?>()

            if (remoteMessage.data["title"] != null) {
                data["title"] = remoteMessage.data["title"]
            }
            if (remoteMessage.data["message"] != null) {
                data["message"] = remoteMessage.data["message"]
            }

            if (!remoteMessage.data["noticeSeq"].isNullOrEmpty()) {
                data["noticeSeq"] = remoteMessage.data["noticeSeq"]
            }

            // Both keys are required, which is what lets the message be read with !! below.
            // Example: a<br/>b<i>c</i> becomes a bc, while a bare <br> is removed by the tag
            // pattern with no space left.
            if (data.containsKey("title") && data.containsKey("message")) {
                val title = data["title"]
                // Line breaks become spaces, remaining HTML tags are stripped
                val msgText = data["message"]!!.replace("<br/>".toRegex(), " ").replace("\\<[^>]*>".toRegex(), "")

                // CLEAR_TOP brings an existing MainActivity on the task forward and closes the
                // activities above it, instead of stacking another instance.
                val intent = Intent(applicationContext, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                val bundle = Bundle()
                if (data.containsKey("noticeSeq")) {
                    bundle.putString("noticeSeq", data["noticeSeq"])
                }
                intent.putExtras(bundle)

                // toInt keeps the low 32 bits of the millisecond clock, so the ID may be negative.
                // Messages arriving in different milliseconds get different IDs, and each one
                // stays as its own notification rather than replacing the last.
                val seq = System.currentTimeMillis().toInt()

                val style = NotificationCompat.BigTextStyle()
                style.setBigContentTitle(title)
                style.bigText(msgText)


                // Request code 0 is passed for every message, and FLAG_ONE_SHOT lets this pending
                // intent be sent only once.
                val contentIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)

                val notificationBuilder: NotificationCompat.Builder

                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // From API 26 the builder is tied to the channel ID held in the notification_id
                // string resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder = NotificationCompat.Builder(applicationContext, getString(R.string.notification_id))

                    notificationBuilder.setContentTitle(title)
                    notificationBuilder.setContentText(msgText)
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL)

                    notificationBuilder.setAutoCancel(true)
                    notificationBuilder.setTicker(msgText)

                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)

                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))

                    notificationBuilder.setPriority(Notification.PRIORITY_MAX)
                    notificationBuilder.setContentIntent(contentIntent)
                    notificationBuilder.setStyle(style)

                    notificationManager.notify(seq, notificationBuilder.build())
                } else {
                    notificationBuilder = NotificationCompat.Builder(applicationContext) // no channel below API 26

                    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    notificationBuilder.setContentTitle(title)
                    notificationBuilder.setContentText(msgText)
                    notificationBuilder.setAutoCancel(true)
                    notificationBuilder.setTicker(msgText)
                    notificationBuilder.setSound(defaultSoundUri)


                    // The array alternates off and on durations, starting with off, so this waits
                    // one second and then vibrates for one second.
                    notificationBuilder.setVibrate(longArrayOf(1000, 1000))

                    notificationBuilder.setPriority(Notification.PRIORITY_MAX)
                    notificationBuilder.setContentIntent(contentIntent)
                    notificationBuilder.setStyle(style)

                    notificationManager.notify(seq, notificationBuilder.build())
                }
            }
        }

        // Loads the notification payload, if the message carries one.
        remoteMessage.notification

    }


}

/** Logs [message] at debug level, tagged with the calling class, method and line. */
private inline fun logDebug(message: String?) {
    // The frame at index 4 of the current stack trace supplies the file, method and line for the
    // text and the class name used as the log tag.
    val element = Thread.currentThread().stackTrace[4]
    val sb = StringBuffer()
    sb.append("[").append(element.fileName).append("] ")
    sb.append(element.methodName)
    sb.append("()[")
    sb.append(element.lineNumber.toString())
    sb.append("]")
    if (message != null) {
        sb.append(" ")
        sb.append(message)
    }
    val log: String = sb.toString()
    Log.d(element.className, log)
}
