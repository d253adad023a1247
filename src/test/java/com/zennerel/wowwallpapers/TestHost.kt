package com.zennerel.wowwallpapers

import android.app.Activity
import android.app.NotificationManager
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.InputStream
import java.time.Duration

/** The bundled placeholder wallpapers, in name order. */
val WALLPAPER_NAMES = listOf("aquaman", "batman", "captain_marvel", "dark_knight", "flash", "hulk", "iron_man",
    "spiderman", "wonder_woman")

val context: Context get() = RuntimeEnvironment.getApplication()

val notificationManager get() = context.getSystemService(NotificationManager::class.java)!!

/**
 * Replaces Robolectric 4.18.1's own WallpaperManager shadow, which refers to an API-36 class and fails on
 * SDK 35: keeps the image that was set, per screen flag.
 */
@Implements(WallpaperManager::class)
class RecordingWallpaperManager {
    companion object {
        val wallpapers = mutableMapOf<Int, Bitmap>()
    }

    @Implementation
    fun setStream(bitmapData: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        val bitmap = BitmapFactory.decodeStream(bitmapData)
        listOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK).filter { which and it != 0 }
            .forEach { wallpapers[it] = bitmap }
        return 1
    }
}

/** Starts an activity as the host does, creating Picasso's provider first (Robolectric does not). */
fun <T : Activity> start(activityClass: Class<T>): T {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    return Robolectric.buildActivity(activityClass).setup().visible().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun clickMenu(activity: Activity, itemId: Int) {
    activity.findViewById<Toolbar>(R.id.toolbarId).menu.performIdentifierAction(itemId, 0)
    idle()
}

fun colourOf(drawableId: Int): Int = BitmapFactory.decodeResource(context.resources, drawableId).getPixel(0, 0)

/** Waits for Picasso, which decodes on its own threads and delivers after a batch delay. */
fun loadedColour(imageView: ImageView): Int {
    repeat(100) {
        (imageView.drawable as? BitmapDrawable)?.let { return it.bitmap.getPixel(0, 0) }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    }
    throw AssertionError("Picasso loaded no image")
}
