/*
 * Performs one slideshow step each time it is started: sets the current saved wallpaper on home
 * and lock screens, advances the stored index, shows the slideshow notification in the foreground
 * and arms the alarm that starts it again. The alarm chain is the only loop; START_NOT_STICKY
 * means the system does not restart the service on its own.
 */
package com.zennerel.wowwallpapers.slideshow

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zennerel.wowwallpapers.notifications.NotificationService
import com.zennerel.wowwallpapers.wallpapers.models.WallpaperSetScreenType
import com.zennerel.wowwallpapers.wallpapers.set.modules.WallpaperSet
import com.zennerel.wowwallpapers.wallpapers.utils.WallpaperUtils

class SlideshowBackgroundService : Service() {
    companion object {
        private const val TAG = "SlideshowBackground - "
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Log.d(TAG, "Changing wallpaper ...")
            setAndPrepareNextWallpaper()
            startForeground(NotificationService.NOTIFICATION_ID_SLIDESHOW,
                NotificationService.createNotificationForSlideshow(this)
            )
            // The stored interval is in seconds, so 60 becomes 60000 ms. An exception earlier in
            // the try block skips this call, so no further change is scheduled.
            Utils.scheduleNextWallpaperChange(this, Utils.getTimeInterval(this) * 1000L)
        } catch (e: Exception) {
            Log.d(TAG, "Error occurred while changing slideshow wallpaper!", e)
        }
        return START_NOT_STICKY
    }

    private fun setAndPrepareNextWallpaper() {
        val slideshowWallpapers = Utils.getSavedSlideshowWallpapers(this)
        // An empty list throws here, which onStartCommand catches and logs.
        val drawableId = slideshowWallpapers[Utils.getCurrentWallpaperIndex(this)]

        val wallpaperToBeSet = WallpaperUtils.getImageUriFromResourceId(this, drawableId)

        val wallpaperSet = WallpaperSet(WallpaperSetScreenType.HOME_AND_LOCK_SCREEN)
        wallpaperSet.handleInBackground(applicationContext, wallpaperToBeSet)

        // Advanced after setting: with 3 wallpapers and index 2 the third one is set and the next
        // run starts at 0.
        Utils.setNextWallpaperIndex(this, slideshowWallpapers.size)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
