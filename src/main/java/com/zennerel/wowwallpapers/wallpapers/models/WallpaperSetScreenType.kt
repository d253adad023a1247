package com.zennerel.wowwallpapers.wallpapers.models

import android.app.WallpaperManager

/**
 * The screens a wallpaper is set on, as WallpaperManager's which-flags. The order matches the
 * choices in R.array.wallpaperScreenChoices.
 */
enum class WallpaperSetScreenType(val wallpaperManagerFlags: Int) {
    HOME_SCREEN(WallpaperManager.FLAG_SYSTEM),
    LOCK_SCREEN(WallpaperManager.FLAG_LOCK),
    HOME_AND_LOCK_SCREEN(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
}
