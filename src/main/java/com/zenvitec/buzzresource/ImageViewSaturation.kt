/*
 * Replaces any colour filter the ImageView had with a saturation matrix; each call builds a new
 * filter.
 */
package com.zenvitec.buzzresource

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

/**
 * Draws the image at the given saturation: 0 is greyscale, 1 its own colours.
 */
fun ImageView.setImageViewSaturation(saturation: Float) {
    val matrix = ColorMatrix()
    matrix.setSaturation(saturation)
    colorFilter = ColorMatrixColorFilter(matrix)
}
