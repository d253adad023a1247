/*
 * Builds and posts the app's notifications: a one-time notice for a saved image whose tap opens
 * the image in a viewer, and an ongoing slideshow notice whose tap stops the slideshow. Each
 * builder first registers its own channel, whose id is the package name, the app name and a
 * suffix, because on Android 8 and later a notification needs an existing channel. The slideshow
 * notice is only built here and returned; the background service posts it through startForeground
 * under NOTIFICATION_ID_SLIDESHOW, and removeSlideshowNotification cancels that same id.
 */
package com.zennerel.wowwallpapers.notifications

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.slideshow.SlideshowCancelService
import java.io.File

class NotificationService {
    companion object {
        /**
         * A fixed id, so each newly saved image replaces the previous saved-image notification
         * instead of adding another one.
         */
        private const val NOTIFICATION_ID = 668
        /**
         * Shared with SlideshowBackgroundService.startForeground, so cancelling this id removes
         * the foreground slideshow notice.
         */
        const val NOTIFICATION_ID_SLIDESHOW = 669
        private const val NOTIFICATION_CHANNEL_DESC = "wowwallpapers-saved-image"
        private const val NOTIFICATION_CHANNEL_DESC_SLIDESHOW = "wowwallpapers-image-slideshow"
        private const val TYPE_IMAGE = "image/*"

        public fun showSavedImageNotification(context: Context, file: File?, uri: Uri?) {
            val builder: NotificationCompat.Builder
            // For a package pkg and app name Name this gives pkg-Name-saved-image, kept apart from
            // the slideshow channel pkg-Name-slideshow.
            val channelId = context.packageName + "-" + context.getString(R.string.app_name) + "-saved-image"

            // Must run before notify; registering a channel id that already exists does not change
            // that channel's importance.
            createNotificationChannel(context, channelId)

            builder = NotificationCompat.Builder(context, channelId)
            builder.setSmallIcon(android.R.drawable.ic_menu_save)
                .setContentText(context.getString(R.string.clickToOpenImage))
                .setStyle(NotificationCompat.BigTextStyle())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .priority = NotificationCompat.PRIORITY_MAX

            // Set file here if not null, otherwise use uri
            val resultIntent = Intent()
            resultIntent.action = Intent.ACTION_VIEW
            // A non-null file wins over uri; with both null the intent carries a null data Uri.
            when {
                file != null -> resultIntent.setDataAndType(Uri.fromFile(file), TYPE_IMAGE)
                else -> resultIntent.setDataAndType(uri, TYPE_IMAGE)
            }
            // The viewer is started from a notification, outside any task of the app, hence
            // NEW_TASK; the read grant lets the viewing app open the passed uri.
            resultIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0)

            builder.setContentIntent(resultPendingIntent)
            val notificationManager = NotificationManagerCompat.from(context)

            // Show the notification
            notificationManager.notify(NOTIFICATION_ID, builder.build())
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createNotificationChannel(context: Context, channelId: String) {
            // Below Android 8 there are no channels, so nothing is done; the annotation only
            // silences the API-level lint check.
            if (SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannelName = context.getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_LOW

                val notificationChannel = NotificationChannel(channelId, notificationChannelName, importance)
                notificationChannel.description = NOTIFICATION_CHANNEL_DESC
                notificationChannel.setShowBadge(false)
                val notificationManager = context.getSystemService(NotificationManager::class.java)
                // Throws if the service lookup returns null, and showSavedImageNotification does
                // not catch it.
                notificationManager!!.createNotificationChannel(notificationChannel)
            }
        }

        /**
         * Returns an ongoing, silent, alert-once notification without posting it, after cancelling
         * any earlier slideshow notice. Tapping it starts SlideshowCancelService, which clears the
         * slideshow, rather than opening an activity.
         */
        public fun createNotificationForSlideshow(context: Context) : Notification {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(NOTIFICATION_ID_SLIDESHOW)

            val cancelIntent = Intent(context, SlideshowCancelService::class.java)
            cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The request code equals the notification id; FLAG_CANCEL_CURRENT discards any
            // earlier cancel PendingIntent so only the newest one stays valid.
            val cancelPendingIntent = PendingIntent.getService(context,
                NOTIFICATION_ID_SLIDESHOW, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT)

            val channelId = context.packageName + "-" + context.getString(R.string.app_name) + "-slideshow"

            createNotificationChannelForSlideshow(context, channelId)

            // Decoded again on every call, since the background service rebuilds this notification
            // on each wallpaper change.
            val icon = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)

            val notificationBuilder =
                NotificationCompat.Builder(context, channelId)
                    .setChannelId(channelId)
                    .setSmallIcon(R.drawable.slideshow)
                    .setLargeIcon(icon)
                    .setContentTitle(context.getString(R.string.slideshowNotificationTitle))
                    .setContentText(context.getString(R.string.cancelSlideshow))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setContentIntent(cancelPendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setWhen(0)
                    .setSound(null)
                    .setOnlyAlertOnce(true)

            return notificationBuilder.build()
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun createNotificationChannelForSlideshow(context: Context, channelId: String) {
            // Same guard as the saved-image channel; this channel is also set to show on the lock
            // screen.
            if (SDK_INT >= Build.VERSION_CODES.O) {
                val slideshowChannelName = context.getString(R.string.app_name)
                val importance: Int = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(channelId, slideshowChannelName, importance)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                channel.description = NOTIFICATION_CHANNEL_DESC_SLIDESHOW
                channel.lightColor = Color.RED

                val notificationManager = context.getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * Only cancels the posted notice; leaving foreground state is done in
         * stopAndClearSlideShow.
         */
        public fun removeSlideshowNotification(context: Context) {
            val notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            notificationManager.cancel(NOTIFICATION_ID_SLIDESHOW)
        }
    }
}
