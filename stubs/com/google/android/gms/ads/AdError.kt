// Stand-in for the Google Mobile Ads SDK (not served here): load and show errors. With no ad server every
// load fails with NO_FILL.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        const val ERROR_CODE_NO_FILL = 3

        internal fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No fill: there is no ad server here.")
    }
}
