/*
 * Keeps the slideshow's state in the shared-preference store named slideshow and drives it with
 * AlarmManager. saveBackgroundsForSlideshow writes the wallpaper count, one key per drawable id, a
 * current index of 0 and an active flag; the background service then reads the list and index,
 * advances the index and calls scheduleNextWallpaperChange to arm its next start.
 * stopAndClearSlideShow undoes all of this: it wipes the store, stops the service, cancels the
 * pending alarm and removes the notification.
 */
package com.zennerel.wowwallpapers.slideshow

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import com.zennerel.wowwallpapers.commons.SharedPrefUtils
import com.zennerel.wowwallpapers.notifications.NotificationService

class Utils {
    companion object {
        private const val TAG = "SlideshowUtil - "
        private const val SLIDESHOW_ALARM_ID = 333
        private const val SLIDESHOW_STORE = "slideshow"
        private const val SLIDESHOW_WALLPAPER_INDEX = "wallpaperIndex_"
        private const val SLIDESHOW_WALLPAPER_COUNT = "wallpapersCount"
        private const val SLIDESHOW_CURRENT_WALLPAPER_INDEX = "currentWallpaperIndex"
        private const val SLIDESHOW_WALLPAPER_TIME_INTERVAL = "timeInterval"
        private const val SLIDESHOW_ACTIVE = "slideshowActive"

        public fun stopAndClearSlideShow(context: Context) {
            // Wiping the store also drops the active flag and the time interval, so
            // isSlideshowActive turns false.
            SharedPrefUtils.clearStore(context,
                SLIDESHOW_STORE
            )
            val stopIntent = Intent(
                context, SlideshowBackgroundService::class.java
            )
            context.stopService(stopIntent)

            // Same component and request code as the alarm's intent, so it matches the pending
            // alarm; intent flags take no part in that match.
            val stopPendingIntent =
                PendingIntent.getService(
                    context, SLIDESHOW_ALARM_ID, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT
                )

            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(stopPendingIntent)

            NotificationService.removeSlideshowNotification(context)

            // Only a Service can leave the foreground, so other contexts skip this step.
            if (context is Service) {
                context.stopForeground(true)
            }

            Log.d(TAG, "Removed wallpaper slideshow service, alarm and notification!")
        }

        public fun scheduleNextWallpaperChange(context: Context, timeInterval: Long): Intent {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val nextImageIntent = Intent(context, SlideshowBackgroundService::class.java)
            nextImageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // FLAG_CANCEL_CURRENT voids any earlier alarm PendingIntent, so only the latest
            // scheduled change can fire.
            val alarmPendingIntent = PendingIntent.getService(
                context,
                SLIDESHOW_ALARM_ID,
                nextImageIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )

            // timeInterval is in milliseconds; RTC_WAKEUP fires at that wall-clock time even while
            // the device sleeps.
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval, alarmPendingIntent
            )
            return nextImageIntent
        }

        public fun getSavedSlideshowWallpapers(context: Context): ArrayList<Int> {
            val savedSlideshowWallpapers = ArrayList<Int>()
            val savedWallpapersCount = SharedPrefUtils.getInt(
                context, SLIDESHOW_STORE,
                SLIDESHOW_WALLPAPER_COUNT
            )
            // Reads wallpaperIndex_0 up to count-1; a count of zero gives an empty list.
            for (i in 0 until savedWallpapersCount) {
                savedSlideshowWallpapers.add(
                    SharedPrefUtils.getInt(
                        context, SLIDESHOW_STORE,
                        "$SLIDESHOW_WALLPAPER_INDEX$i"
                    )
                )
            }
            return savedSlideshowWallpapers
        }

        public fun getCurrentWallpaperIndex(context: Context): Int {
            return SharedPrefUtils.getInt(
                context, SLIDESHOW_STORE,
                SLIDESHOW_CURRENT_WALLPAPER_INDEX
            )
        }

        public fun setNextWallpaperIndex(context: Context, slideshowWallpapersSize: Int) {
            val currentWallpaperIndex = getCurrentWallpaperIndex(context)
            // Wraps to 0 at the end: with size 3, index 0 goes to 1, 1 to 2 and 2 to 0.
            // Out-of-range indexes also reset, and size 0 gives -1 so the index is set to 0.
            if (currentWallpaperIndex >= slideshowWallpapersSize - 1) {
                SharedPrefUtils.putInt(
                    context, SLIDESHOW_STORE,
                    SLIDESHOW_CURRENT_WALLPAPER_INDEX, 0
                )
            } else {
                SharedPrefUtils.putInt(
                    context, SLIDESHOW_STORE,
                    SLIDESHOW_CURRENT_WALLPAPER_INDEX, currentWallpaperIndex + 1
                )
            }
        }

        public fun saveBackgroundsForSlideshow(context: Context, slideshowWallpaperMap: Map<Int, Int>) {
            // Save wallpaper count
            SharedPrefUtils.putInt(
                context, SLIDESHOW_STORE,
                SLIDESHOW_WALLPAPER_COUNT, slideshowWallpaperMap.size
            )
            // Saved wallpaper ids
            var counter = 0
            // Only keys are stored, in the map's iteration order, which sets the play order; the
            // position values are not written.
            for (wallpaperIndex in slideshowWallpaperMap) {
                SharedPrefUtils.putInt(
                    context, SLIDESHOW_STORE,
                    "$SLIDESHOW_WALLPAPER_INDEX$counter", wallpaperIndex.key
                )
                counter++
            }
            // Every new save restarts playback from the first wallpaper.
            SharedPrefUtils.putInt(
                context, SLIDESHOW_STORE,
                SLIDESHOW_CURRENT_WALLPAPER_INDEX, 0
            )
            // Set that slideshow is currently active
            SharedPrefUtils.putBoolean(
                context, SLIDESHOW_STORE,
                SLIDESHOW_ACTIVE, true
            )
        }

        public fun isSlideshowActive(context: Context): Boolean {
            // Checks that the key exists, not its value; clearStore removes it.
            return SharedPrefUtils.containsKey(context, SLIDESHOW_STORE, SLIDESHOW_ACTIVE)
        }

        /**
         * Seconds, as the background service multiplies the stored value by 1000.
         */
        public fun putTimeInterval(context: Context, timeInterval: Int) {
            SharedPrefUtils.putInt(context, SLIDESHOW_STORE,
                SLIDESHOW_WALLPAPER_TIME_INTERVAL, timeInterval)
        }

        public fun getTimeInterval(context: Context): Int{
            return SharedPrefUtils.getInt(context, SLIDESHOW_STORE, SLIDESHOW_WALLPAPER_TIME_INTERVAL)
        }
    }
}
