package com.zennerel.wowwallpapers.wallpapers.set.modules

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import com.zennerel.wowwallpapers.wallpapers.models.WallpaperSetScreenType

/**
 * Sets an image as wallpaper on the screens of screenType. It needs no activity, so the slideshow
 * service can use it.
 */
class WallpaperSet(private val screenType: WallpaperSetScreenType) {

    fun handleInBackground(context: Context, uri: Uri) {
        context.contentResolver.openInputStream(uri)!!.use { imageStream ->
            WallpaperManager.getInstance(context).setStream(imageStream, null, true, screenType.wallpaperManagerFlags)
        }
    }
}
