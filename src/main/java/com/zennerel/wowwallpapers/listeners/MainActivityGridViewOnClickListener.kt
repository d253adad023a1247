/*
 * Turns a tap on a grid cell into a wallpaper choice: the tapped position picks a Wallpaper,
 * WallpaperUtils turns its drawableId into an image URI, and WallpaperCropAndSet takes over with
 * that URI.
 */
package com.zennerel.wowwallpapers.listeners

import android.content.Context
import android.view.View
import android.widget.AdapterView

import com.zennerel.wowwallpapers.models.Wallpaper
import com.zennerel.wowwallpapers.wallpapers.set.WallpaperCropAndSet
import com.zennerel.wowwallpapers.wallpapers.utils.WallpaperUtils

class MainActivityGridViewOnClickListener(
        private val context: Context,
        private val wallpapersList: List<Wallpaper>?
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes the list passed in, so that list must be in the order the grid shows;
        // `!!` throws on a null list.
        val wallpaperUri = WallpaperUtils.getImageUriFromResourceId(context, wallpapersList!![position].drawableId)
        WallpaperCropAndSet.selectCropTypeAndSetTheResult(context, wallpaperUri)
    }
}
