/*
 * Resets the search box when its menu item collapses; both handlers return true so expanding and
 * collapsing go ahead.
 */
package com.zennerel.wowwallpapers.listeners

import android.view.MenuItem
import android.widget.SearchView

class SearchViewOnActionExpandListener : MenuItem.OnActionExpandListener {

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        val searchView = item.actionView as SearchView
        // false clears the text without submitting it as a query.
        searchView.setQuery("", false)
        searchView.isIconified = false
        searchView.clearFocus()
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        return true
    }
}
