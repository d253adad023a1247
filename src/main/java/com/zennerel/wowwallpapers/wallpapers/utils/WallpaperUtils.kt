package com.zennerel.wowwallpapers.wallpapers.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

class WallpaperUtils {

    companion object {
        /**
         * For example, android.resource://com.zennerel.wowwallpapers/2131165300, which
         * ContentResolver (and so another app) can open.
         */
        fun getImageUriFromResourceId(context: Context, drawableId: Int): Uri {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + drawableId)
        }
    }
}
