/*
 * Holds a drawable name and an integer id as one value, compared by both fields.
 */
package com.zennerel.wowwallpapers.models

data class Wallpaper (val drawableName: String, val drawableId : Int)
