/*
 * Runs SlideshowBackgroundService and SlideshowCancelService against a stored slideshow of the
 * first two wallpapers with a 60-second interval, written before each test. Each start of the
 * background service should set the wallpaper at the stored index on both screens, move the index
 * on with wrap-around, run in the foreground with an ongoing notification and leave exactly one
 * alarm for the next change. The cancel service, reached through that notification's tap intent,
 * clears the stored slideshow, its alarm and the notification.
 */
package com.zennerel.wowwallpapers

import android.app.AlarmManager
import android.app.Notification
import android.app.WallpaperManager
import com.zennerel.wowwallpapers.notifications.NotificationService
import com.zennerel.wowwallpapers.slideshow.SlideshowBackgroundService
import com.zennerel.wowwallpapers.slideshow.SlideshowCancelService
import com.zennerel.wowwallpapers.slideshow.Utils
import com.zennerel.wowwallpapers.wallpapers.get.FetchWallpapers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWallpaperManager::class])
class SlideshowServicesTest {
    private val wallpapers = FetchWallpapers.initWallpapersFromDrawables()
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))

    @Before
    fun storeASlideshowOfTwo() {
        RecordingWallpaperManager.wallpapers.clear()
        // linkedMapOf keeps insertion order, so wallpapers[0] comes first and wallpapers[1]
        // second.
        Utils.saveBackgroundsForSlideshow(context, linkedMapOf(wallpapers[0].drawableId to 0, wallpapers[1].drawableId to 1))
        // Seconds: the alarms below are expected 50 to 60 seconds ahead.
        Utils.putTimeInterval(context, 60)
    }

    private fun runTheSlideshowService() =
        Robolectric.buildService(SlideshowBackgroundService::class.java).create().startCommand(0, 1).get()

    @Test
    fun eachStartSetsTheNextWallpaperOnBothScreensPostsTheNotificationAndSetsTheNextAlarm() {
        // Pairs of the wallpaper expected and the index stored afterwards: 0 then 1, 1 wraps back
        // to 0, then 0 again.
        for ((expected, nextIndex) in listOf(wallpapers[0] to 1, wallpapers[1] to 0, wallpapers[0] to 1)) {
            val service = runTheSlideshowService()
            for (screen in listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK)) {
                assertEquals(colourOf(expected.drawableId), RecordingWallpaperManager.wallpapers[screen]!!.getPixel(0, 0))
            }
            assertEquals(nextIndex, Utils.getCurrentWallpaperIndex(context))
            assertEquals(NotificationService.NOTIFICATION_ID_SLIDESHOW, shadowOf(service).lastForegroundNotificationId)
            assertTrue(shadowOf(service).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)
            // single() shows that each run replaces the earlier alarm rather than adding another.
            val alarm = alarms.scheduledAlarms.single()
            assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 50_000..60_000)
        }
    }

    @Test
    fun anEmptySlideshowSetsNothingAndSetsNoFurtherAlarm() {
        // Empties the stored slideshow before the service runs.
        Utils.stopAndClearSlideShow(context)
        runTheSlideshowService()
        assertTrue(RecordingWallpaperManager.wallpapers.isEmpty())
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun tappingTheNotificationStopsTheSlideshow() {
        val service = runTheSlideshowService()
        // savedIntent is the intent wrapped by the notification's PendingIntent.
        val tap = shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent
        assertEquals(SlideshowCancelService::class.java.name, tap.component!!.className)
        assertTrue(notificationManager.activeNotifications.any { it.id == NotificationService.NOTIFICATION_ID_SLIDESHOW })

        // Starting the cancel service with that intent, as a tap would, must clear the stored
        // selection, the alarm and the notification.
        Robolectric.buildService(SlideshowCancelService::class.java, tap).create().startCommand(0, 1)
        assertFalse(Utils.isSlideshowActive(context))
        assertTrue(Utils.getSavedSlideshowWallpapers(context).isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertFalse(notificationManager.activeNotifications.any { it.id == NotificationService.NOTIFICATION_ID_SLIDESHOW })
    }
}
