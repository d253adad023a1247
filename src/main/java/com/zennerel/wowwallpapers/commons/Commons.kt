/*
 * Holds the grid cell size shared by the adapters and uses Picasso to load drawables into cells at
 * that size.
 */
package com.zennerel.wowwallpapers.commons

import android.app.Activity
import android.util.DisplayMetrics
import android.widget.ImageView
import com.squareup.picasso.Picasso

class Commons {

    companion object {
        var gridViewWidth = 256
        var gridViewHeight = 256

        fun lazyLoadImage(drawableId: Int, imageView: ImageView) {
            Picasso.get().load(drawableId)
                    .noPlaceholder()
                    .resize(gridViewWidth, gridViewHeight)
                    .centerCrop()
                    .into(imageView)
        }

        fun calculateGridImageViewSize(activity: Activity): IntArray {
            var displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Integer division: a 1080 by 1920 screen gives 360 by 274, which fits three cells
            // across and seven down. Call this before any cells are created.
            gridViewWidth = displayMetrics.widthPixels / 3
            gridViewHeight = displayMetrics.heightPixels / 7
            return intArrayOf(gridViewWidth, gridViewHeight)
        }

    }
}
