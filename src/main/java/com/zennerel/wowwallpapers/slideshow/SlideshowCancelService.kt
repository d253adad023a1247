/*
 * Runs when the slideshow notification is tapped: clears the stored slideshow, cancels the alarm
 * and notification, then stops itself right away; failures are only logged.
 */
package com.zennerel.wowwallpapers.slideshow

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class SlideshowCancelService : Service(){
    companion object {
        private const val TAG = "SlideshowDelService - "
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Utils.stopAndClearSlideShow(this)
        } catch (e: Exception) {
            Log.d(TAG, "Cancelling wallpaper slideshow encountered error!", e)
        }
        stopSelf()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
