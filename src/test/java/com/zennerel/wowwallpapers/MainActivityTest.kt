/*
 * Drives MainActivity and checks what a user sees and can trigger: the wallpaper grid, search and
 * the scroll letter, the crop-and-set path, the menu actions and the rewarded slideshow unlock.
 * Before each test, openTheApp empties RecordingWallpaperManager's map and builds a fresh
 * activity. Results are read back through Robolectric shadows: started activities, toasts,
 * dialogs, posted notifications and the images recorded per screen flag. Work posted to the main
 * looper, such as dialog clicks and activity results, runs only when idle() is called, so each
 * helper calls it after a step that posts.
 */
package com.zennerel.wowwallpapers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.WallpaperManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zennerel.wowwallpapers.activities.MainActivity
import com.zennerel.wowwallpapers.activities.SlideshowActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * With RecordingWallpaperManager as the shadow, each setStream call keeps its decoded image under
 * every screen flag it was given, so tests can check which screens got which colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWallpaperManager::class])
class MainActivityTest {
    /**
     * Replaced in openTheApp before every test; the getters below always look up views on the
     * current instance.
     */
    private lateinit var activity: MainActivity

    @Before
    fun openTheApp() {
        // The map lives in a companion object and outlives each test, so it is emptied first; an
        // empty map then means nothing was set during this test.
        RecordingWallpaperManager.wallpapers.clear()
        activity = start(MainActivity::class.java)
        // Drops the intents started while the activity was being set up, so nextStartedActivity
        // later returns only what the test's own steps started.
        shadowOf(activity).clearNextStartedActivities()
    }

    /**
     * These are getters, not vals: a val would be initialised when the test object is built,
     * before openTheApp sets the lateinit activity.
     */
    private val grid get() = activity.findViewById<GridView>(R.id.imageGridViewId)
    private val letter get() = activity.findViewById<TextView>(R.id.currentHeroScrollId)
    private val menu get() = activity.findViewById<Toolbar>(R.id.toolbarId).menu

    /**
     * activeNotifications returns StatusBarNotification wrappers; the tests need the inner
     * Notification for its extras and contentIntent.
     */
    private fun postedNotifications(): List<Notification> = notificationManager.activeNotifications.map { it.notification }

    @Test
    fun openingShowsEveryWallpaperInNameOrderTheMenuAndTheBanner() {
        // Name order here also fixes grid positions, so position i in the grid is checked against
        // wallpaper i.
        val wallpapers = FetchWallpapers.initWallpapersFromDrawables()
        assertEquals(WALLPAPER_NAMES, wallpapers.map { it.drawableName })
        assertEquals(wallpapers.size, grid.adapter.count)
        wallpapers.forEachIndexed { position, wallpaper ->
            val cell = grid.adapter.getView(position, null, grid).findViewById<ImageView>(R.id.imageViewId)
            // The wallpaper's name is the assertion message, so a failure says which cell showed
            // the wrong image; matching top-left pixels is how the loaded image is identified.
            assertEquals(wallpaper.drawableName, colourOf(wallpaper.drawableId), loadedColour(cell))
        }
        // Expected menu on opening: search is a SearchView and the slideshow button is shown; the
        // grid button and the instructions item stay hidden on this screen.
        assertTrue(menu.findItem(R.id.searchItem).actionView is SearchView)
        assertTrue(menu.findItem(R.id.slideshowButton).isVisible)
        assertFalse(menu.findItem(R.id.gridButton).isVisible)
        assertFalse(menu.findItem(R.id.slideshowInstructions).isVisible)
        // A non-null adListener shows that the banner was given a listener while the activity was
        // set up.
        assertTrue(activity.findViewById<AdView>(R.id.adView).adListener != null)
    }

    @Test
    fun storagePermissionsAreRequestedAndARefusalIsShown() {
        // The permission request made while the activity was being set up; nothing else asks for
        // permissions.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            request.requestedPermissions.toList())
        // Answers with one grant and one denial; the expected toast shows that a single denial is
        // enough for the refusal message.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.storagePermissionDenied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRatingNotificationIsPostedOnTheFirstStartOnly() {
        // single() fails unless exactly one notification was posted by the first start.
        val rating = postedNotifications().single()
        assertEquals(activity.getString(R.string.rating_title), rating.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(activity.getString(R.string.rating_message, activity.getString(R.string.app_name)),
            rating.extras.getString(Notification.EXTRA_TEXT))
        // Clearing first means that any notification found after the second start was posted by
        // that start; the test expects none.
        notificationManager.cancelAll()
        start(MainActivity::class.java)
        assertTrue(postedNotifications().isEmpty())
    }

    @Test
    fun scrollingShowsTheFirstLetterOfTheWallpaperAtTheAdaptersPosition() {
        // Position 3 in name order is dark_knight (aquaman, batman, captain_marvel, dark_knight),
        // so the letter expected is "D".
        grid.adapter.getView(3, null, grid)
        // The arguments are the first visible position (3), the visible count (3) and the total
        // count; the letter follows the first visible position.
        shadowOf(grid).onScrollListener.onScroll(grid, 3, 3, grid.adapter.count)
        assertEquals("D", letter.text.toString())
    }

    @Test
    fun searchNarrowsTheGridHidesTheLetterAndCollapseRestoresIt() {
        val searchItem = menu.findItem(R.id.searchItem)
        val searchView = searchItem.actionView as SearchView
        // "DARK knight" still matches dark_knight, one result, so the match ignores case and
        // treats a space like the underscore.
        searchView.setQuery("DARK knight", false)
        assertEquals(1, grid.adapter.count)
        assertEquals(View.INVISIBLE, letter.visibility)
        searchView.setQuery("man", false)
        // "man" matches aquaman, batman, iron_man, spiderman and wonder_woman: 5 of the 9.
        assertEquals(5, grid.adapter.count)
        // An empty query brings back all nine and shows the scroll letter again.
        searchView.setQuery("", false)
        assertEquals(WALLPAPER_NAMES.size, grid.adapter.count)
        assertEquals(View.VISIBLE, letter.visibility)
        // A query left in place when the item collapses must not keep the grid filtered.
        searchItem.expandActionView()
        searchView.setQuery("hulk", false)
        searchItem.collapseActionView()
        assertEquals(WALLPAPER_NAMES.size, grid.adapter.count)
    }

    /** Taps the wallpaper at position, picks a screen choice and returns the crop program's intent. */
    private fun tapAndChoose(position: Int, choice: Int): Intent {
        // A click with a null view opens the screen-choice dialog; choice indexes follow
        // WallpaperSetScreenType's order: 0 home, 1 lock, 2 both.
        grid.performItemClick(null, position, 0)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice)
        // Runs the dialog's item click, which launches the crop intent through the launcher
        // registered on the activity.
        idle()
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** What the crop program does: writes the cropped image to the output file and answers. */
    private fun cropAndAnswer(cropIntent: Intent, colour: Int) {
        val output = cropIntent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("file", output.scheme)
        File(output.path!!).outputStream().use {
            // An 8x8 PNG filled with one colour, so pixel (0, 0) tells which crop ended up as the
            // wallpaper.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Delivers RESULT_OK to the handler registered by onCropResults, which reads the file
        // written above; idle() lets it run.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, Intent())
        idle()
    }

    @Test
    fun aTappedWallpaperIsCroppedAndSetOnTheChosenScreens() {
        // Index 1 is batman; tapAndChoose(1, 1) picks lock screen only.
        val second = FetchWallpapers.initWallpapersFromDrawables()[1]
        val cropIntent = tapAndChoose(1, 1)
        assertEquals("com.android.camera.action.CROP", cropIntent.action)
        // The crop program gets the drawable as an android.resource Uri, which ContentResolver can
        // open.
        assertEquals(Uri.parse("android.resource://${activity.packageName}/${second.drawableId}"), cropIntent.data)
        cropAndAnswer(cropIntent, Color.RED)
        // Only the lock flag may be recorded, so the home screen is left alone.
        assertEquals(setOf(WallpaperManager.FLAG_LOCK), RecordingWallpaperManager.wallpapers.keys)
        assertEquals(Color.RED, RecordingWallpaperManager.wallpapers[WallpaperManager.FLAG_LOCK]!!.getPixel(0, 0))
        // The rating notification from the first start is also active, so the saved-image one is
        // picked by its text.
        val saved = postedNotifications().single {
            it.extras.getString(Notification.EXTRA_TEXT) == activity.getString(R.string.clickToOpenImage)
        }
        // Tapping it opens the image in a viewer, which reads the intent's data through ContentResolver.
        val view = shadowOf(saved.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        // Reads the image back through ContentResolver, as a viewer app would, and expects the
        // cropped red.
        val image = activity.contentResolver.openInputStream(view.data!!).use { BitmapFactory.decodeStream(it) }
        assertEquals(Color.RED, image.getPixel(0, 0))

        // Position 4 is flash and choice 2 sets both screens, so blue must replace the earlier red
        // on the lock screen too.
        cropAndAnswer(tapAndChoose(4, 2), Color.BLUE)
        assertEquals(Color.BLUE, RecordingWallpaperManager.wallpapers[WallpaperManager.FLAG_SYSTEM]!!.getPixel(0, 0))
        assertEquals(Color.BLUE, RecordingWallpaperManager.wallpapers[WallpaperManager.FLAG_LOCK]!!.getPixel(0, 0))
    }

    @Test
    fun aCancelledCropSetsNothing() {
        val cropIntent = tapAndChoose(0, 0)
        // A cancelled crop returns no data; the handler acts only on RESULT_OK.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(RecordingWallpaperManager.wallpapers.isEmpty())
    }

    @Test
    fun aboutShowsTheCopyright() {
        // clickMenu runs the item's action and then idles, so the dialog already exists here.
        clickMenu(activity, R.id.infoMenu)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.aboutCopyrights), shadowOf(dialog).message.toString())
        assertEquals(activity.getString(R.string.titleCopyrights), shadowOf(dialog).title.toString())
    }

    /**
     * Registers an outside activity for intents equal to this one, so the package manager resolves
     * them.
     */
    private fun resolvable(intent: Intent) = shadowOf(activity.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "Other" } })

    @Test
    fun rateOpensTheStoreOrElseTheWebPage() {
        // Without activity checks, the store's market: link starts even though nothing handles it.
        clickMenu(activity, R.id.rateUsMenu)
        assertEquals(Uri.parse("market://details?id=com.zennerel.wowwallpapers"),
            shadowOf(activity).nextStartedActivity.data)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zennerel.wowwallpapers"))
        resolvable(web)
        // Starting an intent that no activity handles now fails, so the market: link fails and the
        // web page, registered above, is opened instead.
        shadowOf(activity.application).checkActivities(true)
        clickMenu(activity, R.id.rateUsMenu)
        assertEquals(web.data, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun suggestSendsAMailOnlyWhenAMailAppCanTakeIt() {
        clickMenu(activity, R.id.sendSuggestionMenu)
        // No app handles mailto: yet, so nothing is started.
        assertNull(shadowOf(activity).nextStartedActivity)

        resolvable(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")))
        clickMenu(activity, R.id.sendSuggestionMenu)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("mailto:"), mail.data)
        // The recipient list holds exactly one address.
        assertEquals(listOf("suggestions@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(activity.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    private fun acceptTheUnlockDialog() {
        // Asks for the unlock, checks the dialog's message and accepts; idle() runs the click's
        // work.
        clickMenu(activity, R.id.slideshowButton)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.completeRewardForSlideShow), shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun theSlideshowStaysLockedWithoutAnAdAndOpensOnceAnAdWasWatched() {
        acceptTheUnlockDialog()
        // With no ad loaded the app only shows a toast and opens nothing.
        assertEquals(activity.getString(R.string.rewardAdNotLoaded), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // Only a test hands Monetizing a loaded ad: one that the user watches to the end.
        val watchedAd = object : RewardedAd() {
            override fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
                // fullScreenContentCallback must have been set on the ad before show() is called,
                // or !! fails here; the dismissal counts as the end of the ad.
                fullScreenContentCallback!!.onAdDismissedFullScreenContent()
            }
        }
        // Writes the private rewardedAd field of the shared instance on the companion, so later
        // unlock requests see the watched ad.
        MainActivity.monetizing!!.javaClass.getDeclaredField("rewardedAd").apply { isAccessible = true }
            .set(MainActivity.monetizing, watchedAd)
        acceptTheUnlockDialog()
        assertEquals(SlideshowActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Clears the last dialog so that null below proves the second tap showed none: once
        // unlocked, the slideshow opens straight away.
        ShadowAlertDialog.reset()
        clickMenu(activity, R.id.slideshowButton)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(SlideshowActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun backGoesToTheHomeScreenAndKeepsTheActivity() {
        // true means the key was handled; the activity starts the home screen and is not
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(activity.isFinishing)
    }
}
