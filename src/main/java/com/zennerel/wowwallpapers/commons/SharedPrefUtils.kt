/*
 * Static helpers that read or write one string, int or boolean value in a named private
 * SharedPreferences store, check whether a key exists, and wipe a whole store. Each call reopens
 * the store by the name given, so callers share state only through matching store and key strings.
 */
package com.zennerel.wowwallpapers.commons

import android.content.Context

class SharedPrefUtils {
    companion object {
        /**
         * A missing key reads back as one of these defaults, so a stored value equal to its
         * default cannot be told from an absent key; containsKey makes that distinction.
         */
        private val DEFAULT_STRING_VALUE = ""
        private val DEFAULT_INT_VALUE = 0
        private val DEFAULT_BOOLEAN_VALUE = false

        fun getString(context: Context, store: String, key: String): String? {
            // Declared nullable because the platform getter is; with a non-null default it returns
            // the default when the key is missing.
            return context.getSharedPreferences(store, Context.MODE_PRIVATE)
                    .getString(key, DEFAULT_STRING_VALUE)
        }

        fun putString(context: Context, store: String, key: String, value: String) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a following get sees the new value.
            context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }

        fun getInt(context: Context, store: String, key: String): Int {
            return context.getSharedPreferences(store, Context.MODE_PRIVATE)
                    .getInt(key, DEFAULT_INT_VALUE)
        }

        fun putInt(context: Context, store: String, key: String, value: Int) {
            context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
        }

        fun getBoolean(context: Context, store: String, key: String): Boolean {
            return context.getSharedPreferences(store, Context.MODE_PRIVATE)
                    .getBoolean(key, DEFAULT_BOOLEAN_VALUE)
        }

        fun putBoolean(context: Context, store: String, key: String, value: Boolean) {
            context.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
        }

        fun containsKey(context: Context, store: String, key: String): Boolean {
            return context.getSharedPreferences(store, Context.MODE_PRIVATE).contains(key)
        }

        fun clearStore(context: Context, store: String) {
            // clear() only marks every key for removal; nothing changes until apply() runs.
            val editor = context.getSharedPreferences(store, Context.MODE_PRIVATE).edit()
            editor.clear()
            editor.apply()
        }
    }
}
