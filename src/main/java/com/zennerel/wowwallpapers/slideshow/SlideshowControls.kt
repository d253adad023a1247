/*
 * Supports the slideshow editing screen of an Activity: it picks starting wallpapers, shows a
 * one-time instructions dialog and adds removable thumbnails to a LinearLayout strip. The strip
 * and a map from drawable id to strip position are kept in step: removing a thumbnail drops its
 * entry and shifts later positions down so they stay 0..n-1 without gaps.
 */
package com.zennerel.wowwallpapers.slideshow

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.adapters.SelectableImageAdapter
import com.zennerel.wowwallpapers.commons.Commons
import com.zennerel.wowwallpapers.commons.SharedPrefUtils
import com.zennerel.wowwallpapers.models.Wallpaper
import kotlin.random.Random

class SlideshowControls(private var activity: Activity) {
    private val slideshowInstructionsStorageName = "slideshowInstructions"
    private val instructionsShownKey = "instructionsShown"

    fun createInitialRandomSlideshowWallpapers(wallpapersList: List<Wallpaper>): MutableMap<Int, Int> {
        // Up to three distinct random wallpapers, at positions 0..n-1 in pick order: the strip
        // adds them in that order, so each position is its layout position. Fewer when the list
        // holds fewer.
        return wallpapersList.shuffled(Random).take(3)
            .withIndex().associate { (position, wallpaper) -> wallpaper.drawableId to position }
            .toMutableMap()
    }

    fun showSlideshowInstructionsFirstTime(context: Context) {
        // The flag lives in its own store, so clearing the slideshow store does not bring the
        // instructions back.
        val instructionsShown = SharedPrefUtils.getBoolean(
            context, slideshowInstructionsStorageName, instructionsShownKey
        )
        if (!instructionsShown) {
            showSlideshowInstructions()
            // Written only after the dialog is shown, so any later call skips it.
            SharedPrefUtils.putBoolean(
                activity, slideshowInstructionsStorageName, instructionsShownKey,
                true
            )
        }
    }

    fun showSlideshowInstructions() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        // FROM_HTML_MODE_LEGACY needs Android 7; older versions use the one-argument overload.
        val htmlText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                activity.getString(R.string.slideshowInstructions),
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(
                activity.getString(R.string.slideshowInstructions)
            )
        }
        alertDialogBuilder
            .setMessage(htmlText)
            .setCancelable(true)
            .setPositiveButton(activity.getString(R.string.okLabel)){ _, _ ->  }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(activity.getString(R.string.slideshowInstructionsTitle))
        alertDialog.show()
    }

    fun addImageToScrollLayout(
        drawableId: Int,
        linearLayout: LinearLayout,
        slideshowImagesAdapter: SelectableImageAdapter,
        slideshowWallpaperMap: MutableMap<Int, Int>
    ) {
        val imageView = ImageView(activity)
        // The tag carries the drawable id so the click handler can find the map entry of the
        // clicked view.
        imageView.tag = drawableId
        Commons.lazyLoadImage(drawableId, imageView)
        linearLayout.addView(imageView)
        linearLayout.minimumHeight = Commons.gridViewHeight
        imageView.setOnClickListener { view: View ->
            linearLayout.removeView(view)
            // The drawable id must be a key of the map when the thumbnail is clicked, or the !!
            // below throws.
            val removedWallpaperIndex = slideshowWallpaperMap[view.tag as Int]
            slideshowWallpaperMap.remove(view.tag as Int)
            reorderSlideshowWallpaperMap(
                slideshowWallpaperMap,
                removedWallpaperIndex!!
            )
            slideshowImagesAdapter.notifyDataSetChanged()
        }
    }

    fun reorderSlideshowWallpaperMap(slideshowWallpaperMap: MutableMap<Int, Int>, positionToDelete: Int) {
        val wallpapersToUpdate = mutableMapOf<Int, Int>()
        // Changes are collected first because modifying the map while iterating it would throw
        // ConcurrentModificationException. Example: {a:0, b:1, c:2} with b already removed and
        // position 1 passed becomes {a:0, c:1}.
        slideshowWallpaperMap.forEach { (drawableId, position) ->
            if (position > positionToDelete) {
                wallpapersToUpdate[drawableId] = position - 1
            }
        }
        if (wallpapersToUpdate.isNotEmpty()) {
            wallpapersToUpdate.forEach { (drawableId, newWallpaperPosition) ->
                slideshowWallpaperMap.remove(drawableId)
                slideshowWallpaperMap[drawableId] = newWallpaperPosition
            }
        }
    }
}
