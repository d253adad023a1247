/*
 * Static actions behind the app's menu items. Each takes the current Activity and either starts
 * another screen, shows a dialog, or hands off to RateSuggestionsAndPrivacyPolicyServices or
 * SlideshowControls.
 */
package com.zennerel.wowwallpapers.commons

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.zennerel.wowwallpapers.R
import com.zennerel.wowwallpapers.activities.MainActivity
import com.zennerel.wowwallpapers.activities.SlideshowActivity
import com.zennerel.wowwallpapers.slideshow.SlideshowControls

class MenuFunctions {

    companion object {

        fun goToSlideshowActivity(activity: Activity) {
            val intent = Intent(activity, SlideshowActivity::class.java)
            // The caller is not finished here; a new activity is only started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        fun goToMainActivity(activity: Activity) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        fun showInfoAboutApp(activity: Activity) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.aboutCopyrights)
                    .setCancelable(true)
                    .setPositiveButton(R.string.coolCopyrights) { _, _ -> }
            val alert = builder.create()
            alert.setTitle(R.string.titleCopyrights)
            alert.show()
        }

        fun rateUsToPlayStore(activity: Activity) {
            RateSuggestionsAndPrivacyPolicyServices.rateUsToPlayStore(activity)
        }

        fun sendEmailSuggestion(activity: Activity) {
            RateSuggestionsAndPrivacyPolicyServices.sendEmailSuggestion(activity)
        }

        fun showSlideshowInstructions(activity: Activity) {
            // A new SlideshowControls is built from the given activity on each call.
            SlideshowControls(activity).showSlideshowInstructions()
        }

    }

}
