/*
 * Sends the user out of the app to rate it in the store or to email a suggestion, and can post a
 * one-time rating notification. The notification is guarded by a boolean kept through
 * SharedPrefUtils. createAndShowRatingNotification returns early once the boolean is set and sets
 * it after posting, and clearRateNotificationKeeper resets it so the notification can appear
 * again. The notification channel is created before posting, which Android 8.0 and later require.
 */
package com.zennerel.wowwallpapers.commons

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zennerel.wowwallpapers.R

class RateSuggestionsAndPrivacyPolicyServices {

    companion object {
        /**
         * The package name is appended to both the store app URI and the web URL. The web URL
         * serves as the fallback and as the notification's target.
         */
        private const val PLAY_STORE_APP_URI = "market://details?id="
        private const val PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id="
        private const val EMAIL_TO = "suggestions@mail.example"
        private const val MAIL_TO = "mailto:"

        private const val RATE_STORE = "rateAlreadyShowed"
        private const val RATE_KEY = "isRated"
        /**
         * The id is fixed, so a repeated notify replaces the earlier notification instead of
         * adding a second one.
         */
        private const val NOTIFICATION_ID = 667
        private const val NOTIFICATION_CHANNEL_DESC = "wowwallpapers-rate"

        fun rateUsToPlayStore(activity: Activity) {
            val appPackageName = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_APP_URI + appPackageName)))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + appPackageName)))
            }
        }

        fun sendEmailSuggestion(activity: Activity) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // A mailto data URI with ACTION_SENDTO limits the handlers to email apps, and the
                // recipient and subject go in as extras.
                data = Uri.parse(MAIL_TO)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(Intent.EXTRA_EMAIL, arrayOf(EMAIL_TO))
                putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.emailSubject))
            }

            // If no app can take the intent, nothing happens and the user is not told.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }

        fun createAndShowRatingNotification(context: Context, activity: Activity) {
            if (SharedPrefUtils.getBoolean(context, RATE_STORE, RATE_KEY)) {
                return
            }

            // For package a.b and app name W, the channel id is a.b-W-rate.
            val channelId = context.packageName + "-" + context.getString(R.string.app_name) + "-rate"
            createNotificationChannel(context, channelId)

            val appName = context.getString(R.string.app_name)
            val title = context.getString(R.string.rating_title)
            val messageFormat = context.getString(R.string.rating_message)

            val notificationBuilder = NotificationCompat.Builder(context, channelId).apply {
                setSmallIcon(android.R.drawable.btn_star)
                setContentTitle(title)
                // rating_message is a format string whose placeholder receives the app name.
                setContentText(String.format(messageFormat, appName))
                setStyle(NotificationCompat.BigTextStyle())
                // Priority applies below Android 8.0; on later versions the channel's low
                // importance governs.
                priority = NotificationCompat.PRIORITY_DEFAULT
                setAutoCancel(true)
            }

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + activity.packageName))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Tapping the notification opens the store's web page for this app, and auto-cancel
            // then removes the notification.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
            notificationBuilder.setContentIntent(pendingIntent)

            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
            SharedPrefUtils.putBoolean(context, RATE_STORE, RATE_KEY, true)
        }

        fun clearRateNotificationKeeper(context: Context) {
            SharedPrefUtils.putBoolean(context, RATE_STORE, RATE_KEY, false)
        }

        private fun createNotificationChannel(context: Context, channelId: String) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.app_name)
                val description = NOTIFICATION_CHANNEL_DESC
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(channelId, name, importance).apply {
                    this.description = description
                    setShowBadge(false)
                }
                val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
