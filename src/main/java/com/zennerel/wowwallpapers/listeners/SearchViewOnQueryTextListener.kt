/*
 * Filters the grid live as the search text changes. Each change shows or hides the scroll letter
 * label, rebuilds wallpapersList in place from allWallpapersList, and then has the adapter redraw.
 * wallpapersList is the list that changes and allWallpapersList is the source. They must be
 * different objects, since clear() runs before copying.
 */
package com.zennerel.wowwallpapers.listeners

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.SearchView
import android.widget.TextView

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.models.ImageHolder
import com.zennerel.wowwallpapers.models.Wallpaper

import java.util.Locale

class SearchViewOnQueryTextListener(private val adapter: ArrayAdapter<ImageHolder>,
                                    private val wallpapersList: MutableList<Wallpaper>?,
                                    private val allWallpapersList: List<Wallpaper>?,
                                    private val activity: Activity) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves the SearchView to its default submit handling.
        return false
    }

    override fun onQueryTextChange(text: String?): Boolean {
        // `!!` throws if the callback passes null text.
        updateScrollHeroesTextView(text!!)
        filterWallpapers(wallpapersList, allWallpapersList, text)
        adapter.notifyDataSetChanged()
        return false
    }

    private fun updateScrollHeroesTextView(text: String) {
        val currentScrollTextView = activity.findViewById(R.id.currentHeroScrollId) as TextView
        // The letter label is shown only while the query is empty.
        if (text.length == 0) {
            currentScrollTextView.visibility = View.VISIBLE
        } else {
            currentScrollTextView.visibility = View.INVISIBLE
        }
    }

    private fun filterWallpapers(wallpapersList: MutableList<Wallpaper>?, allWallpapersList: List<Wallpaper>?, charTextInput: String?) {
        // Names are lowercased with the same default locale at 175, so matching ignores case.
        val lowerCaseCharText = charTextInput!!.toLowerCase(Locale.getDefault())
        // Clearing first makes each call replace the results instead of adding to them.
        wallpapersList?.clear()
        if (lowerCaseCharText.isEmpty()) {
            if (allWallpapersList != null) {
                // An empty query restores every wallpaper.
                wallpapersList?.addAll(allWallpapersList)
            }
        } else {
            if (allWallpapersList != null) {
                allWallpapersList.forEach { currentWallpaper ->
                    if (currentWallpaper.drawableName.toLowerCase(Locale.getDefault()).replace('_', ' ').contains(lowerCaseCharText)) {
                        wallpapersList?.add(currentWallpaper)
                    }
                }
            }
        }
    }
}
