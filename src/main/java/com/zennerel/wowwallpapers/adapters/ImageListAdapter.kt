/*
 * Binds a list of wallpapers to grid cells. getView inflates a cell or reuses a recycled one,
 * sizes its ImageView from the shared grid dimensions in Commons, and passes the position to
 * loadImage, which subclasses override. getCount and loadImage read the same mutable list, so
 * changes to it appear on the next redraw. setSearchViewListeners gives the search listener this
 * adapter, the live list and a snapshot taken at construction.
 */
package com.zennerel.wowwallpapers.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SearchView
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.commons.Commons
import com.zennerel.wowwallpapers.listeners.SearchViewOnActionExpandListener
import com.zennerel.wowwallpapers.listeners.SearchViewOnQueryTextListener
import com.zennerel.wowwallpapers.models.ImageHolder
import com.zennerel.wowwallpapers.models.Wallpaper

open class ImageListAdapter(context: Context, private val resource: Int, private val wallpapersList: MutableList<Wallpaper>?) : ArrayAdapter<ImageHolder>(context, resource) {

    /**
     * This is a separate copy made at construction, so later edits to wallpapersList do not reach
     * it.
     */
    private val allImageList: List<Wallpaper>? = wallpapersList?.toList()
    /**
     * Holds the last position getView bound, which need not be the position on screen.
     */
    var currentGridViewPosition: Int = 0
        private set

    override fun getCount(): Int {
        return wallpapersList?.size ?: 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ImageHolder
        val view: View

        // Sizes are applied only when a cell is inflated, so recycled cells keep the dimensions
        // that were in force when they were created.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(resource, null)
            holder = ImageHolder()
            holder.image = view.findViewById(R.id.imageViewId)
            holder.image!!.layoutParams.width = Commons.gridViewWidth
            holder.image!!.layoutParams.height = Commons.gridViewHeight
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ImageHolder
        }

        loadImage(position, holder.image!!)
        currentGridViewPosition = position
        return view
    }

    open fun loadImage(position: Int, imageView: ImageView) {
        Commons.lazyLoadImage(wallpapersList!![position].drawableId, imageView)
    }

    fun setSearchViewListeners(searchViewItem: MenuItem) {
        searchViewItem.setOnActionExpandListener(
                SearchViewOnActionExpandListener()
        )
        val searchViewAndroidActionBar = searchViewItem.actionView as SearchView
        searchViewAndroidActionBar.isIconified = false
        searchViewAndroidActionBar.setOnQueryTextListener(
                SearchViewOnQueryTextListener(this, wallpapersList, allImageList, context as Activity))
    }

}
