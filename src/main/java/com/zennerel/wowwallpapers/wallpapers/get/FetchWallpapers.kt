package com.zennerel.wowwallpapers.wallpapers.get

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.models.Wallpaper

class FetchWallpapers {

    companion object {
        /**
         * Bundled wallpapers are the drawables named "wallpaper_<name>"; the app's icons and the
         * libraries' drawables in R.drawable have no such prefix.
         */
        private const val WALLPAPER_PREFIX = "wallpaper_"

        /**
         * Returns one Wallpaper per bundled wallpaper, sorted by name, named without the prefix
         * (wallpaper_dark_knight gives "dark_knight"). The list is mutable because search refills
         * it in place.
         */
        fun initWallpapersFromDrawables(): MutableList<Wallpaper> {
            return R.drawable::class.java.fields
                .filter { it.name.startsWith(WALLPAPER_PREFIX) }
                .map { Wallpaper(it.name.removePrefix(WALLPAPER_PREFIX), it.getInt(null)) }
                .sortedBy { it.drawableName }
                .toMutableList()
        }
    }
}
