/*
 * Grid adapter that dims wallpapers already chosen for the slideshow, matching each wallpaper's
 * drawable id against the keys of slideshowMap.
 */
package com.zennerel.wowwallpapers.adapters

import android.content.Context
import android.widget.ImageView
import com.zennerel.wowwallpapers.commons.Commons
import com.zennerel.wowwallpapers.models.Wallpaper

class SelectableImageAdapter(context: Context, resource: Int, private val wallpapersList: MutableList<Wallpaper>?, private var slideshowMap: MutableMap<Int, Int>?) : ImageListAdapter(context, resource, wallpapersList) {

    override fun loadImage(position: Int, imageView: ImageView) {
        val drawableId = wallpapersList!![position].drawableId
        Commons.lazyLoadImage(drawableId, imageView)
        if (slideshowMap!!.containsKey(drawableId)) {
            imageView.alpha = 0.3f
        } else {
            // Alpha is reset explicitly because a recycled cell may still carry the dimmed value.
            imageView.alpha = 1f
        }
    }

}
