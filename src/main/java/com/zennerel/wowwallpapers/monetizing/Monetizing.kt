package com.zennerel.wowwallpapers.monetizing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.commons.MenuFunctions
import com.zennerel.wowwallpapers.commons.SharedPrefUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Class for implementing Google provided monetizing.
 * For now, only Ad-mob is supported.
 */

class Monetizing(private val context: Context) {

    // Google Ad-Mob ads
    private var interstitialAd : InterstitialAd? = null
    private var rewardedAd : RewardedAd? = null

    /**
     * @brief : Function for initializing Google Ad-mob and loading ads after that.
     */
    fun initMonetizing() {
        // The callback only logs, and the ad loads below start without waiting for it.
        MobileAds.initialize(
            context
        ) {
            Log.d(TAG, "Ad-mob has been initiated.")
        }

        loadRewardedAd()
        loadInterstitialAd()
        // Casting requires the context to be an Activity whose layout has R.id.adView.
        loadAndShowBanner(context as Activity)
    }

    /**
     * @brief: Loads a single reward video. This is for giving the user reward for watching the add
     * and then letting him use the rewarded function (Slide-Show for this app).
     */
    private fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()

        // Loading is asynchronous, so rewardedAd stays null until onAdLoaded and a show before
        // then takes the not-loaded path.
        RewardedAd.load(context, activeRewardAd_1, adRequest, object: RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                rewardedAd = null
            }

            override fun onAdLoaded(receivedRewardedAd: RewardedAd) {
                Log.d(TAG, "rewardedAd was loaded.")
                rewardedAd = receivedRewardedAd
            }
        })
    }

    /**
     * @brief: Loads a single interstitial ad for later usage inside the app.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(context, activeInterstitialAd_1, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.message)
                interstitialAd = null
            }

            override fun onAdLoaded(receivedInterstitialAd: InterstitialAd) {
                Log.d(TAG, "interstitialAd was loaded.")
                interstitialAd = receivedInterstitialAd
            }
        })
    }

    /**
     * @brief: Shows an advertisement video, then loads up a new video ad for later usage on this
     * app.
     */
    fun showAndLoadInterstitialAd() {

        // The callback is attached before show() so the show, dismiss and failure events are
        // caught.
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "interstitialAd was dismissed.")
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    Log.d(TAG, "interstitialAd failed to show.")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "interstitialAd showed fullscreen content.")
                    // Cleared once shown so the same ad is never shown twice.
                    interstitialAd = null
                }
            }
        }

        if (interstitialAd != null) {
            // Requires the context to be an AppCompatActivity.
            interstitialAd!!.show(context as AppCompatActivity)

        } else {
            Log.d(TAG, "The interstitialAd wasn't ready yet.")
        }

        // Runs on every call, even when nothing was shown, and replaces any held ad once the new
        // load finishes.
        loadInterstitialAd()
    }

    /**
     * @brief: Shows an dialog for explaining to the user what he is about to do. The given
     * activity is used for opening the slideshow once it is unlocked.
     */
    fun showUnlockSlideShowDialog(activity : Activity) {

        // Before showing the dialog - are we sure that the slideshow isn't already unlocked ?
        if (SharedPrefUtils.getBoolean(context, REWARD_STORE, REWARD_KEY)) {
            // A stored unlock skips both the dialog and the ad.
            MenuFunctions.goToSlideshowActivity(activity)
            return
        }

        val dialogBuilder : AlertDialog.Builder = AlertDialog.Builder(activity)

        // Setting the message:
        dialogBuilder. setMessage(R.string.completeRewardForSlideShow)
            .setCancelable(true)
            .setPositiveButton(R.string.sureLetsDoIt, DialogInterface.OnClickListener {
                // The ad is only requested when the user accepts; cancelling the dialog does
                // nothing.
                di, i ->  showAndLoadRewardAd(activity)
            })

        // Creating and showing the dialog
        val dialog : AlertDialog = dialogBuilder.create()
        dialog.setTitle(R.string.rewardAdTitle)
        dialog.show()
    }

    /**
     * @brief: Shows an rewarded ad video; on failure a new video ad is loaded for later usage
     * on this app.
     */
    private fun showAndLoadRewardAd(activity: Activity) {

        if (rewardedAd != null) {
            rewardedAd!!.fullScreenContentCallback = object: FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "rewardedAd was dismissed.")

                    // Unlock the slideshow once the ad has been dismissed
                    SharedPrefUtils.putBoolean(context, REWARD_STORE, REWARD_KEY, true)

                    // The flag stays stored, so later dialog calls go straight to the slideshow.
                    MenuFunctions.goToSlideshowActivity(activity)
                }

                // A failed show also keeps the used ad, so a new one is requested here.
                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    Log.d(TAG, "rewardedAd failed to show.")

                    // Reloading the rewards
                    loadRewardedAd()

                    // Helper for correcting user's mistakes
                    if (SharedPrefUtils.getBoolean(context, REWARD_STORE, REWARD_KEY)) {
                        // Users who already unlocked still reach the slideshow; others are told to
                        // finish the ad.
                        MenuFunctions.goToSlideshowActivity(activity)
                    } else {
                        Toast.makeText(context, R.string.completeRewardForSlideShow, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "rewardedAd showed fullscreen content.")
                }
            }
        }

        if (rewardedAd != null) {
            // Requires the context to be an AppCompatActivity. Unlocking happens on dismissal
            // above, so the reward listener has nothing to do.
            rewardedAd!!.show(context as AppCompatActivity, object: OnUserEarnedRewardListener {
                override fun onUserEarnedReward(rewardItem: RewardItem) {
                    // Nothing to do here ...
                }

            })

        } else {
            Log.d(TAG, "The rewarded ad wasn't loaded yet.")

            Toast.makeText(
                context,
                R.string.rewardAdNotLoaded,
                Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * @brief: Loads and shows the banner on the bottom of the screen.
     */
    fun loadAndShowBanner(activity: Activity) {
        // Throws if the activity's layout has no R.id.adView.
        val adView : AdView = activity.findViewById(R.id.adView)

        adView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Banner Ad is loaded!")
            }

            override fun onAdClicked() {

            }

            override fun onAdClosed() {

            }

            override fun onAdOpened() {

            }
        }

        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    companion object {
        private const val TAG : String = "Monetizing - "

        // Ad unit ids
        private var testInterstitialAd_1 = "ca-app-pub-3940256099942544/1033173712"
        private var interstitialAd_1 = "ca-app-pub-0000000000000000/0000000001"
        private var testRewardAd_1 = "ca-app-pub-3940256099942544/5224354917"
        private var rewardAd_1 = "ca-app-pub-0000000000000000/0000000002"

        /**
         * Store and key of the persisted unlock flag; renaming either loses unlocks already saved.
         */
        private var REWARD_STORE : String = "rewardAdStore"
        private var REWARD_KEY : String = "slideshowUnlocked"

        // Ad ids which are actually used for loading ads.
        private var activeInterstitialAd_1 = interstitialAd_1

        /**
         * These two pick the ids the loads use; pointing them at the test values switches to test
         * ads.
         */
        private var activeRewardAd_1 = rewardAd_1

    }
}
