/*
 * Keeps a letter label in the activity in step with scrolling of the grid. On each scroll callback
 * it takes the wallpaper at the adapter's currentGridViewPosition in the list given here and shows
 * the upper-cased first character of its drawableName in the currentHeroScrollId view. The scroll
 * arguments are not used; the position comes only from the adapter.
 */
package com.zennerel.wowwallpapers.listeners

import android.app.Activity
import android.widget.AbsListView
import android.widget.TextView

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.adapters.ImageListAdapter
import com.zennerel.wowwallpapers.models.Wallpaper

class GridViewOnScrollListener(
        private val activity: Activity,
        private val adapter: ImageListAdapter,
        private val wallpapersList: List<Wallpaper>?
) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // `!!` throws if the list is null, while an empty list skips the update entirely.
        if (wallpapersList!!.isNotEmpty()) {
            val index = adapter.currentGridViewPosition
            // A name starting with "t" shows "T".
            val currentLetter = wallpapersList[index].drawableName[0].toUpperCase().toString()
            setCurrentScrollHeroLetter(activity, currentLetter)
        }
    }

    private fun setCurrentScrollHeroLetter(activity: Activity, currentLetter: String) {
        // The view is looked up again on every scroll event.
        val currentScrollTextView: TextView = activity.findViewById(R.id.currentHeroScrollId)
        currentScrollTextView.text = currentLetter
    }
}
