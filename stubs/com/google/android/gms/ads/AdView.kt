// Stand-in for the Google Mobile Ads SDK (not served here): a banner slot that stays empty, since every
// load ends in onAdFailedToLoad (no fill).
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError.noFill())
    }
}
