package com.zennerel.wowwallpapers

import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.zennerel.wowwallpapers.activities.MainActivity
import com.zennerel.wowwallpapers.wallpapers.get.FetchWallpapers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start here, where Robolectric is the Android host: launches MainActivity, the launcher
 * activity, through its lifecycle and prints what it shows. Not a test (surefire skips the name);
 * run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = start(MainActivity::class.java)
        val grid = activity.findViewById<GridView>(R.id.imageGridViewId)
        println("MainActivity started: ${grid.adapter.count} wallpapers in the grid")
        FetchWallpapers.initWallpapersFromDrawables().forEachIndexed { position, wallpaper ->
            val cell = grid.adapter.getView(position, null, grid).findViewById<ImageView>(R.id.imageViewId)
            println("  $position: ${wallpaper.drawableName}, image colour #%08X".format(loadedColour(cell)))
        }
        val menu = activity.findViewById<Toolbar>(R.id.toolbarId).menu
        println("Toolbar menu: " + (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title })
    }
}
