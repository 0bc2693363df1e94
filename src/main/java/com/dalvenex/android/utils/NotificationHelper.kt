/*
 * Posts local notifications for articles and highlights, optionally with a downloaded image. Each
 * public show method builds an Intent for ActivityMain, wraps it in a PendingIntent, then asks
 * Glide on the main thread for the image as a bitmap. Both the success and failure callbacks end
 * in showNotification, so a notification is posted either way, with or without a picture.
 * showNotification makes sure the channel exists, reads the grouping preference, optionally posts
 * a group summary, and posts the notification under the next value of a shared counter. The
 * manager reference and the counter live in the companion object and are shared by all callers in
 * the process.
 */
package com.dalvenex.android.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalvenex.android.ActivityMain
import com.dalvenex.android.R

class NotificationHelper {
    companion object {
        private var notificationManager: NotificationManager? = null
        /**
         * Next notification id; it starts at 1 so it does not collide with the summary, which is
         * always posted with id 0, and it rises by one per posted notification.
         */
        private var notificationID = 1

        // Notification
        private fun createNotificationChannel(context: Context) {
            // Looked up on every call; the safe cast yields null rather than throwing, and the
            // channel registration below is then skipped.
            this.notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // Channels exist only from Android O; on older versions the builder's channel id has
            // no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel =
                    NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance)

                channel.description = NOTIFICATION_CHANNEL_DESCRIPTION
                channel.enableLights(true)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                this.notificationManager?.let { manager ->
                    manager.createNotificationChannel(channel)
                }
            }
        }

        fun showArticleNotification(
            context: Context,
            title: String?,
            text: String?,
            articleID: String,
            imageUrl: String? = null
        ) {
            Intent(
                context,
                ActivityMain::class.java
            ).apply {
                // With CLEAR_TOP, if ActivityMain is already in the task, the activities above it
                // are removed instead of a new copy being stacked on top.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("ARTICLEID", articleID)
            }.run {
                // The request code is the article id, so PendingIntents for different articles
                // stay distinct even though extras are ignored when matching them. articleID must
                // parse as an Int, or toInt throws NumberFormatException. Below S the intent is
                // one-shot; from S on it is immutable.
                val pendingIntent =
                    PendingIntent.getActivity(context, articleID.toInt(), this, if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_IMMUTABLE)
                // Glide's into() must be called on the main thread, so the load is posted to the
                // main looper even when this method runs on a background thread.
                Handler(Looper.getMainLooper()).post {
                    Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                showNotification(context, title, text, pendingIntent, resource)
                            }

                            // Covers both a failed download and a null imageUrl, so the
                            // notification still appears, just without the picture.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                showNotification(context, title, text, pendingIntent)
                            }
                        })
                }
            }
        }

        fun showHighlightNotification(
            context: Context,
            title: String?,
            text: String?,
            imageUrl: String?
        ) {
            Intent(
                context,
                ActivityMain::class.java
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }.run {
                // The request code is the current time truncated to 32 bits, and it can be
                // negative; this gives each highlight its own PendingIntent. From S on the intent
                // is created mutable, below S one-shot.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    System.currentTimeMillis().toInt(),
                    this,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE
                    else PendingIntent.FLAG_ONE_SHOT
                )

                Handler(Looper.getMainLooper()).post {
                    Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                showNotification(context, title, text, pendingIntent, resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                showNotification(context, title, text, pendingIntent)
                            }
                        })
                }
            }
        }

        /**
         * @param context Context
         * @param title Title of the notification
         * @param text Text of the notification
         * @param content Pending Intent
         * @param largeIcon Large icon of the notification
         */
        private fun showNotification(
            context: Context,
            title: String?,
            text: String?,
            content: PendingIntent? = null,
            largeIcon: Bitmap? = null
        ) {
            // Called before every post so that the channel the builders name exists on O and
            // later.
            createNotificationChannel(context)

            val settings = Settings(context)
            val pushGroup = settings.pushGroup

            var builderSummary: NotificationCompat.Builder? = null

            // When grouping is on, the summary is reposted with id 0 every time, so all grouped
            // notifications collapse under one entry.
            if (pushGroup) {
                // Create a summary notification
                builderSummary =
                    NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle("ShopPilot")
                        .setContentText("ShopPilot")
                        .setGroup(NOTIFICATION_GROUP)
                        .setGroupSummary(true)
            }

            val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(text)
                )
                .setAutoCancel(true)
                .setGroupSummary(false)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

            if (content != null) {
                builder.setContentIntent(content)
            }

            // BigPictureStyle replaces the BigTextStyle set above, since a builder keeps only the
            // last style, so a notification with an image shows the picture and not the long text.
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon)
                builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(largeIcon))
            }

            // Without grouping, each notification gets a group key equal to its own id, so no two
            // are bundled together.
            builder.setGroup(if (pushGroup) NOTIFICATION_GROUP else notificationID.toString())

            val managerCompat = NotificationManagerCompat.from(context)

            if (builderSummary != null) {
                managerCompat.notify(0, builderSummary.build())
            }

            Log.i("ShopPilot", notificationID.toString())

            // Post-increment uses the current id and then moves the counter on, so each
            // notification gets a new id and earlier ones are not replaced.
            managerCompat.notify(notificationID++, builder.build())
        }
    }
}

private const val NOTIFICATION_CHANNEL_ID = "com.dalvenex.android.NotificationChannel"
private const val NOTIFICATION_CHANNEL_NAME = "ShopPilot-Benachrichtigungen"
private const val NOTIFICATION_CHANNEL_DESCRIPTION = "Notification-Channel für ShopPilot Benachrichtigungen"

private const val NOTIFICATION_GROUP = "com.dalvenex.android.NotificationGroup"
