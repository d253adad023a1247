/*
 * Toggles a tapped wallpaper in or out of the slideshow. slideshowWallpaperMap maps a drawableId
 * to that image's child index in the linearLayoutId row, so map values and child order must stay
 * in step. After either change the grid is redrawn and the horizontal strip scrolls to its right
 * end.
 */
package com.zennerel.wowwallpapers.listeners

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.adapters.SelectableImageAdapter
import com.zennerel.wowwallpapers.models.Wallpaper
import com.zennerel.wowwallpapers.slideshow.SlideshowControls

class SlideshowGridViewOnClickListener(
        private val activity: Activity,
        private val adapter: SelectableImageAdapter,
        private val wallpapersList: List<Wallpaper>?,
        private val slideshowWallpaperMap: MutableMap<Int,Int>?
) : AdapterView.OnItemClickListener {

    /**
     * Created once per listener and bound to the same activity.
     */
    private val slideshowControls = SlideshowControls(activity)

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val drawableId = wallpapersList!![position].drawableId
        val linearLayout: LinearLayout = activity.findViewById(R.id.linearLayoutId)
        when (slideshowWallpaperMap!!.containsKey(drawableId)) {
            true -> removeWallpaperFromSlideshow(drawableId, linearLayout)
            else -> {
                // The new entry takes the current map size as its index: existing indices 0 and 1
                // give 2.
                slideshowWallpaperMap[drawableId] = slideshowWallpaperMap.size
                slideshowControls.addImageToScrollLayout(drawableId, linearLayout, adapter, slideshowWallpaperMap)
            }
        }
        // Redraws grid cells after the map has changed.
        adapter.notifyDataSetChanged()
        val horizontalScrollView: HorizontalScrollView = activity.findViewById(R.id.horizontalScrollViewId)
        // post defers the scroll until the new layout has been measured, so fullScroll sees the
        // updated width.
        horizontalScrollView.post { horizontalScrollView.fullScroll(View.FOCUS_RIGHT) }
    }

    private fun removeWallpaperFromSlideshow(drawableId: Int, linearLayout: LinearLayout) {
        // The stored index must be read before the entry is removed on 224.
        val indexInLayout = slideshowWallpaperMap?.get(drawableId)!!
        linearLayout.removeViewAt(indexInLayout)
        slideshowWallpaperMap.remove(drawableId)
        // removeViewAt shifts later children down, so the map is renumbered from the freed index:
        // with 0, 1 and 2, removing 1 leaves the old 2 at position 1.
        slideshowControls.reorderSlideshowWallpaperMap(slideshowWallpaperMap, indexInLayout)
    }
}
