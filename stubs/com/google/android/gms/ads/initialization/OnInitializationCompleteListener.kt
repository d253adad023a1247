// Stand-in for the Google Mobile Ads SDK (not served here): the initialization listener and its status.
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
