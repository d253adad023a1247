package com.zennerel.wowwallpapers.commons

import android.app.Activity
import android.text.InputFilter
import android.text.Spanned
import android.util.Log
import android.widget.Toast
import com.zennerel.wowwallpapers.R

/**
 * The following class filters the range of the input in
 * an EditText field.
 */

/**
 * activity: pass it your activity
 */
class MinMaxInputFilter(private var min: Int, private var max: Int, private var activity: Activity) : InputFilter {

    private val TAG = "MinMaxInputFilter - "

    /**
     * Returning null keeps the edit, and returning "" drops the typed characters. The candidate is
     * the current text with the new characters in place of the replaced range. For example, with
     * min 1 and max 60, typing "5" after "6" gives 65, which is rejected. A deletion types nothing
     * and is kept.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (start == end)
            return null
        try {
            val input = dest.toString().replaceRange(dstart, dend, source.subSequence(start, end)).toInt()
            if (isInRange(min, max, input))
                return null
        } catch (e: NumberFormatException) {
            Log.d(TAG, "Error NumberFormatException!", e)
        }

        Toast.makeText(activity, activity.getString(R.string.intervalOutOfRange), Toast.LENGTH_SHORT).show()
        return ""
    }

    private fun isInRange(min: Int, max: Int, input: Int): Boolean {
        return input >= min && input <= max
    }
}
