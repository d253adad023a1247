/*
 * Builds the slideshow setup screen. The user picks wallpapers from a selectable grid, and the
 * choices are mirrored as images in a horizontal layout strip. onCreate creates SlideshowControls
 * in initiate(), loads the wallpaper list and asks the controls for an initial random selection
 * map. It then pre-fills the strip from that map's keys. One selection map object is shared by the
 * adapter, the grid click listener, the start button listener and the reset button. For that
 * reason, reset clears the map in place and then refreshes the grid and empties the strip
 * together. The time-interval field only accepts values from 1 to 360, and the options menu hides
 * the slideshow entry because this screen is already the slideshow.
 */
package com.zennerel.wowwallpapers.activities

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.adapters.SelectableImageAdapter
import com.zennerel.wowwallpapers.commons.MenuFunctions
import com.zennerel.wowwallpapers.commons.MinMaxInputFilter
import com.zennerel.wowwallpapers.listeners.GridViewOnScrollListener
import com.zennerel.wowwallpapers.listeners.SlideshowGridViewOnClickListener
import com.zennerel.wowwallpapers.listeners.StartSlideshowButtonOnClickListener
import com.zennerel.wowwallpapers.models.Wallpaper
import com.zennerel.wowwallpapers.monetizing.Monetizing
import com.zennerel.wowwallpapers.slideshow.SlideshowControls
import com.zennerel.wowwallpapers.wallpapers.get.FetchWallpapers

class SlideshowActivity : AppCompatActivity() {
    private var context: Context? = null
    private var wallpapersList: MutableList<Wallpaper>? = null
    private var wallpaperSelectableAdapter: SelectableImageAdapter? = null
    /**
     * Produced by createInitialRandomSlideshowWallpapers. Its keys are what addImageToScrollLayout
     * receives for each strip image.
     */
    private var wallpapersListSelected: MutableMap<Int, Int>? = null
    private var slideshowControls: SlideshowControls? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initiate()
        setContentView(R.layout.slideshow)
        // Overwrites the companion field on MainActivity with an instance bound to this activity,
        // then shows its banner here.
        MainActivity.monetizing = Monetizing(context!!)
        MainActivity.monetizing!!.loadAndShowBanner(context as Activity)
        wallpapersList = FetchWallpapers.initWallpapersFromDrawables()
        // Depends on slideshowControls, which initiate() creates, so this order must hold.
        wallpapersListSelected = slideshowControls!!.createInitialRandomSlideshowWallpapers(wallpapersList!!)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarId))
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        initViewsAndListeners()
    }

    private fun initiate() {
        context = this
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        slideshowControls = SlideshowControls(context!! as AppCompatActivity)
    }

    private fun initViewsAndListeners() {
        slideshowControls!!.showSlideshowInstructionsFirstTime(context!!)
        val imageGridView: GridView = findViewById(R.id.imageGridViewId)
        wallpaperSelectableAdapter = SelectableImageAdapter(context!!, R.layout.image_view,
            wallpapersList, wallpapersListSelected)
        imageGridView.adapter = wallpaperSelectableAdapter
        val linearLayout: LinearLayout = findViewById(R.id.linearLayoutId)
        // Only the key is destructured. Each key in the initial selection adds one image to the
        // strip, so the strip starts in step with the map.
        for ((key) in wallpapersListSelected!!) {
            slideshowControls!!.addImageToScrollLayout(key, linearLayout, wallpaperSelectableAdapter!!,
                wallpapersListSelected!!)
        }
        imageGridView.onItemClickListener = SlideshowGridViewOnClickListener(context!! as AppCompatActivity,
        wallpaperSelectableAdapter!!, wallpapersList, wallpapersListSelected)
        imageGridView.setOnScrollListener(GridViewOnScrollListener(context!! as AppCompatActivity,
            wallpaperSelectableAdapter!!, wallpapersList))
        findViewById<Button>(R.id.startSlideshowButtonId).setOnClickListener(
            StartSlideshowButtonOnClickListener(context!!, wallpapersListSelected!!))
        // Clears the map in place rather than replacing it, because the adapter and listeners were
        // given this object. notifyDataSetChanged and removeAllViews then bring the grid and the
        // strip back in line with the empty map.
        findViewById<Button>(R.id.resetSelectionButtonId).setOnClickListener {
            wallpapersListSelected!!.clear()
            wallpaperSelectableAdapter!!.notifyDataSetChanged()
            linearLayout.removeAllViews()
        }
        val timeIntervalElement: EditText = findViewById(R.id.timeIntervalId)
        // Assigning a new array replaces any filters already on the field. Input outside 1–360 is
        // then handled by MinMaxInputFilter.
        timeIntervalElement.filters = arrayOf<InputFilter>(MinMaxInputFilter(1, 360, context!! as AppCompatActivity))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val searchViewItem = menu!!.findItem(R.id.searchItem)
        wallpaperSelectableAdapter?.setSearchViewListeners(searchViewItem)
        val slideshowButtonItem: MenuItem = menu.findItem(R.id.slideshowButton)
        // The slideshow entry is hidden here, and MainActivity hides gridButton and
        // slideshowInstructions from the same menu resource.
        slideshowButtonItem.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.gridButton -> {
                // gridButton is the way back to the browsing screen, since MainActivity hides it
                // and only this screen shows it.
                MenuFunctions.goToMainActivity(context!! as AppCompatActivity)
                true
            }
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
            R.id.slideshowInstructions -> {
                MenuFunctions.showSlideshowInstructions(context!! as AppCompatActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
