/*
 * Drives SlideshowActivity: the three random first picks, the strip of picked wallpapers kept in
 * step with the dimmed grid cells, search and the scroll letter, the first-visit instructions, the
 * interval field's input rules and starting a slideshow. Each test gets a fresh activity, and some
 * restart it with start() to see a later visit. The selection is read from both views: each strip
 * child carries its drawable id as its tag, and a dimmed cell is one whose image alpha is below 1.
 * Stored results are checked through Utils.
 */
package com.zennerel.wowwallpapers

import android.app.AlarmManager
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zennerel.wowwallpapers.activities.MainActivity
import com.zennerel.wowwallpapers.activities.SlideshowActivity
import com.zennerel.wowwallpapers.slideshow.SlideshowBackgroundService
import com.zennerel.wowwallpapers.slideshow.Utils
import com.zennerel.wowwallpapers.wallpapers.get.FetchWallpapers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SlideshowActivityTest {
    private lateinit var activity: SlideshowActivity
    /**
     * Name order matches grid positions while no search is active; the helpers below rely on this.
     */
    private val wallpapers = FetchWallpapers.initWallpapersFromDrawables()

    @Before
    fun openTheSlideshowScreen() {
        activity = start(SlideshowActivity::class.java)
    }

    private val strip get() = activity.findViewById<LinearLayout>(R.id.linearLayoutId)
    private val grid get() = activity.findViewById<GridView>(R.id.imageGridViewId)
    private val interval get() = activity.findViewById<EditText>(R.id.timeIntervalId)

    private fun stripIds() = (0 until strip.childCount).map { strip.getChildAt(it).tag as Int }

    /**
     * Maps dimmed positions to drawable ids through the full list, so it is only right on an
     * unfiltered grid.
     */
    private fun dimmedIds() = (0 until grid.adapter.count).filter {
        grid.adapter.getView(it, null, grid).findViewById<ImageView>(R.id.imageViewId).alpha < 1f
    }.map { wallpapers[it].drawableId }

    private fun tapInGrid(drawableId: Int) = grid.performItemClick(null, wallpapers.indexOfFirst { it.drawableId == drawableId }, 0)

    private fun click(buttonId: Int) {
        activity.findViewById<Button>(buttonId).performClick()
        idle()
    }

    @Test
    fun theFirstPicksAreThreeDistinctWallpapersInTheStripAndDimmedInTheGrid() {
        // The first picks are random, so 25 starts give many chances for a repeat or a mismatch to
        // show.
        repeat(25) {
            activity = start(SlideshowActivity::class.java)
            assertEquals(3, stripIds().toSet().size)
            assertEquals(stripIds().toSet(), dimmedIds().toSet())
        }
    }

    @Test
    fun tappingTheGridAndTheStripAndResetKeepTheSelectionInStep() {
        val (a, b, c) = stripIds()
        // d is the first wallpaper, in name order, not already in the strip.
        val d = wallpapers.map { it.drawableId }.first { it !in listOf(a, b, c) }
        // Tapping the second strip item removes b: [a, b, c] becomes [a, c].
        strip.getChildAt(1).performClick()
        assertEquals(listOf(a, c), stripIds())
        // Tapping a picked wallpaper in the grid unpicks it: [a].
        tapInGrid(c)
        assertEquals(listOf(a), stripIds())
        tapInGrid(d)
        tapInGrid(b)
        // Unpicked wallpapers tapped in the grid are added at the end, in tap order.
        assertEquals(listOf(a, d, b), stripIds())
        tapInGrid(a)
        // After a is removed the strip is [d, b]; removing its second child leaves [d].
        strip.getChildAt(1).performClick()
        assertEquals(listOf(d), stripIds())
        assertEquals(setOf(d), dimmedIds().toSet())
        click(R.id.resetSelectionButtonId)
        assertEquals(0, strip.childCount)
        assertTrue(dimmedIds().isEmpty())
    }

    @Test
    fun searchAndTheScrollLetterWorkOnTheSlideshowGridWhichTapsTheShownWallpaper() {
        val searchView = activity.findViewById<Toolbar>(R.id.toolbarId).menu.findItem(R.id.searchItem).actionView as SearchView
        // Empties the strip so the tap below is the only pick.
        click(R.id.resetSelectionButtonId)
        // "wonder woman" matches only wonder_woman, the last in name order.
        searchView.setQuery("wonder woman", false)
        assertEquals(1, grid.adapter.count)
        grid.performItemClick(null, 0, 0)
        // Position 0 of the filtered grid gives the shown wallpaper, not wallpapers[0].
        assertEquals(listOf(wallpapers.last().drawableId), stripIds())
        grid.adapter.getView(0, null, grid)
        // First visible 0, one visible, one in total: the letter of wonder_woman.
        shadowOf(grid).onScrollListener.onScroll(grid, 0, 1, 1)
        assertEquals("W", activity.findViewById<TextView>(R.id.currentHeroScrollId).text.toString())
    }

    @Test
    fun theInstructionsShowOnTheFirstVisitAndFromTheMenuAndTheGridButtonGoesBack() {
        val title = activity.getString(R.string.slideshowInstructionsTitle)
        // The first visit shows the instructions dialog unasked.
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        ShadowAlertDialog.reset()
        activity = start(SlideshowActivity::class.java)
        // A second start within the same test shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        val menu = activity.findViewById<Toolbar>(R.id.toolbarId).menu
        assertFalse(menu.findItem(R.id.slideshowButton).isVisible)
        clickMenu(activity, R.id.slideshowInstructions)
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        clickMenu(activity, R.id.gridButton)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theIntervalTakesOnlyOneTo360Minutes() {
        for (refused in listOf("0", "361", "ab")) {
            // Resetting stops a toast from an earlier round from passing this one.
            ShadowToast.reset()
            interval.setText(refused)
            // Each refused value is cleared: 0 is below the range, 361 is above it and "ab" is not
            // a number.
            assertEquals("", interval.text.toString())
            assertEquals(activity.getString(R.string.intervalOutOfRange), ShadowToast.getTextOfLatestToast())
        }
        interval.text.append("3")
        interval.text.append("6")
        interval.text.append("0")
        assertEquals("360", interval.text.toString())
        // A fourth digit would make 3600, so the edit is dropped and "360" stays.
        interval.text.append("0")
        assertEquals("360", interval.text.toString())
        // An edit is judged on the text it leaves: all of "360" replaced by "40", then "2" typed in front.
        interval.text.replace(0, 3, "40")
        interval.text.insert(0, "2")
        // "40" and then "240" are both within range, so both edits stand.
        assertEquals("240", interval.text.toString())
    }

    @Test
    fun startingStoresTheSelectionAndIntervalSetsTheAlarmAndStartsTheService() {
        val selection = stripIds()
        // The field is in minutes; 2 is stored as 120 below.
        interval.setText("2")
        click(R.id.startSlideshowButtonId)
        assertEquals(activity.getString(R.string.startSlideshowText), ShadowToast.getTextOfLatestToast())
        assertEquals(selection, Utils.getSavedSlideshowWallpapers(activity))
        assertEquals(120, Utils.getTimeInterval(activity))
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // Two minutes ahead; the lower bound leaves room for the time taken by the test.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 110_000..120_000)
        assertEquals(SlideshowBackgroundService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        // Starting sends the app to the background.
        assertTrue(shadowOf(activity).isTaskMovedToBack)

        // A blank interval is written back as one minute; the new start replaces the running slideshow.
        interval.setText("")
        click(R.id.startSlideshowButtonId)
        // The blank field is filled in as "1" and stored as 60, and the picks saved before stay
        // the same.
        assertEquals("1", interval.text.toString())
        assertEquals(60, Utils.getTimeInterval(activity))
        assertEquals(selection, Utils.getSavedSlideshowWallpapers(activity))
    }

    @Test
    fun startingWithAnEmptySelectionOnlyShowsAMessage() {
        // With nothing picked, starting shows a toast and leaves no active slideshow and no
        // started service.
        click(R.id.resetSelectionButtonId)
        click(R.id.startSlideshowButtonId)
        assertEquals(activity.getString(R.string.noImagesInSlideshowText), ShadowToast.getTextOfLatestToast())
        assertFalse(Utils.isSlideshowActive(activity))
        assertNull(shadowOf(activity).nextStartedService)
    }
}
