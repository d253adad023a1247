/*
 * Sets up the wallpaper browsing screen. onCreate first stores the activity as context, then
 * creates permission handling, monetizing, a rating notification and the wallpaper list, and only
 * then wires the grid. The same wallpapersList object is handed to ImageListAdapter, the
 * item-click listener and the scroll listener. Monetizing sits in a companion field: the slideshow
 * menu action here uses it, and SlideshowActivity replaces it. The options menu is shared with the
 * slideshow screen, so items that belong only there are hidden, and the back key opens the home
 * screen.
 */
package com.zennerel.wowwallpapers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.adapters.ImageListAdapter
import com.zennerel.wowwallpapers.commons.Commons
import com.zennerel.wowwallpapers.commons.HandleAppPermissions
import com.zennerel.wowwallpapers.commons.MenuFunctions
import com.zennerel.wowwallpapers.commons.RateSuggestionsAndPrivacyPolicyServices
import com.zennerel.wowwallpapers.listeners.GridViewOnScrollListener
import com.zennerel.wowwallpapers.listeners.MainActivityGridViewOnClickListener
import com.zennerel.wowwallpapers.models.Wallpaper
import com.zennerel.wowwallpapers.monetizing.Monetizing
import com.zennerel.wowwallpapers.wallpapers.get.FetchWallpapers
import com.zennerel.wowwallpapers.wallpapers.set.WallpaperCropAndSet

class MainActivity : AppCompatActivity() {
    /**
     * Set only by initiate(). Every later use force-unwraps it, so initiate() must run before
     * anything else in onCreate.
     */
    private var context: Context? = null
    private var wallpapersList: MutableList<Wallpaper>? = null
    private var wallpapersGridViewAdapter: ImageListAdapter? = null
    private var handleAppPermissions: HandleAppPermissions? = null

    companion object {
        /**
         * Shared across activities through the companion object. SlideshowActivity assigns its own
         * instance here, so after a visit there this field holds that activity's object.
         */
        var monetizing: Monetizing? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first because every following step reads context with !!.
        initiate()
        setContentView(R.layout.main)
        handleAppPermissions = HandleAppPermissions(context!!)
        handleAppPermissions!!.checkAndRequestPermissions()
        monetizing = Monetizing(context!!)
        monetizing!!.initMonetizing()
        RateSuggestionsAndPrivacyPolicyServices.createAndShowRatingNotification(context!!, context as AppCompatActivity)
        // Must be assigned before initViewsAndListeners, which force-unwraps the list when
        // building the click listener.
        wallpapersList = FetchWallpapers.initWallpapersFromDrawables()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarId))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        WallpaperCropAndSet.onCropResults(context!!)
        initViewsAndListeners()
    }

    private fun initiate() {
        context = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        Commons.calculateGridImageViewSize(context!! as AppCompatActivity)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the handler built in onCreate. requestCode is passed through, so
        // any matching of codes happens in HandleAppPermissions.
        handleAppPermissions!!.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun initViewsAndListeners() {
        // The adapter and both listeners receive one list object rather than separate copies.
        wallpapersGridViewAdapter = ImageListAdapter(this, R.layout.image_view, wallpapersList)
        val imageGridView: GridView = findViewById(R.id.imageGridViewId)
        imageGridView.adapter = wallpapersGridViewAdapter
        imageGridView.onItemClickListener = MainActivityGridViewOnClickListener(context!!, wallpapersList!!)
        imageGridView.setOnScrollListener(GridViewOnScrollListener(context!! as AppCompatActivity,
            wallpapersGridViewAdapter!!, wallpapersList))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val searchViewItem = menu!!.findItem(R.id.searchItem)
        // The safe call skips search wiring if the adapter is still null. The adapter is only
        // assigned at the end of onCreate.
        wallpapersGridViewAdapter?.setSearchViewListeners(searchViewItem)
        val gridButton: MenuItem = menu.findItem(R.id.gridButton)
        // gridButton and slideshowInstructions are used only by SlideshowActivity, which in turn
        // hides slideshowButton from this shared menu.
        gridButton.isVisible = false
        val slideshowInstructions: MenuItem = menu.findItem(R.id.slideshowInstructions)
        slideshowInstructions.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.infoMenu -> {
                MenuFunctions.showInfoAboutApp(context!! as AppCompatActivity)
                true
            }
            R.id.rateUsMenu -> {
                MenuFunctions.rateUsToPlayStore(context!! as AppCompatActivity)
                true
            }
            R.id.sendSuggestionMenu -> {
                MenuFunctions.sendEmailSuggestion(context!! as AppCompatActivity)
                true
            }
            R.id.slideshowButton -> {
                // Force-unwraps the companion field, so it relies on onCreate (or
                // SlideshowActivity) having assigned it.
                monetizing!!.showUnlockSlideShowDialog(context!! as AppCompatActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Back key sends the user to the home screen instead of closing the activity
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK lets the home screen start outside this app's task, so this activity stays
            // alive behind it.
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
