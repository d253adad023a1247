/*
 * Starts the wallpaper slideshow when the button is pressed, after checking that at least one
 * image is selected and the device runs KitKat or later. Starting stops any running slideshow and
 * saves the selected drawables and the interval through Utils. It then starts the service from the
 * intent that scheduleNextWallpaperChange returns and sends the task to the back. The context must
 * be an Activity, since it is cast for findViewById, startService and moveTaskToBack.
 */
package com.zennerel.wowwallpapers.listeners

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.slideshow.Utils

class StartSlideshowButtonOnClickListener(
        private val context: Context,
        private val slideshowWallpaperMap: Map<Int, Int>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // With no images selected, only a message is shown and nothing is saved or scheduled.
        if (slideshowWallpaperMap.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.noImagesInSlideshowText), Toast.LENGTH_SHORT).show()
            return
        }
        // Devices older than KitKat only get a message and no slideshow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toast.makeText(context, context.getString(R.string.startSlideshowText), Toast.LENGTH_LONG).show()
            startSlideshow(slideshowWallpaperMap)
        } else {
            Toast.makeText(context, context.getString(R.string.slideShowWontWork), Toast.LENGTH_LONG).show()
        }
    }

    private fun startSlideshow(slideshowWallpaperMap: Map<Int, Int>) {
        // Stops the old schedule before new backgrounds and a new interval are saved.
        if (Utils.isSlideshowActive(context)) {
            Utils.stopAndClearSlideShow(context)
        }
        Utils.saveBackgroundsForSlideshow(context, slideshowWallpaperMap)
        val timeInterval = adjustTimeInterval()
        Utils.putTimeInterval(context, timeInterval)
        // The cast throws ClassCastException if the listener was built with a non-Activity
        // context.
        val activity = context as Activity
        // Seconds are converted to milliseconds as a Long: 120 s becomes 120000 ms.
        val intent = Utils.scheduleNextWallpaperChange(context, timeInterval * 1000L)
        activity.startService(intent)
        activity.moveTaskToBack(true)
    }

    /**
     * Reads minutes from the text box. A blank or unreadable entry is written back as "1", so the box
     * shows the value used. Returns seconds: "2" gives 120.
     */
    private fun adjustTimeInterval(): Int {
        val timeIntervalTextBox = (context as Activity).findViewById(R.id.timeIntervalId) as EditText
        val timeIntervalText = timeIntervalTextBox.text.toString()
        // Only blank or non-numeric text is replaced, so "0" passes through and gives 0 seconds.
        if (timeIntervalText.isBlank() || timeIntervalText.isEmpty() || timeIntervalText.toIntOrNull() == null)
            timeIntervalTextBox.setText("1")
        return timeIntervalTextBox.text.toString().toInt() * 60
    }
}
