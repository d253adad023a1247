package com.zennerel.wowwallpapers.models

import android.widget.ImageView

/**
 * This is data container for Image Views which have wallpapers set on them.
 */
class ImageHolder {

    /**
     * Null until an ImageView is assigned, so readers must handle null.
     */
    var image: ImageView? = null

}
