/*
 * Restyles a made snackbar's view in place: rounded background, surrounding margin and action
 * colour, all from the library's resources.
 */
package com.zenvitec.buzzresource

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Gives a snackbar the library's look: a rounded card with a margin around it, and the library's
 * action colour.
 */
fun Snackbar.materialStyle(context: Context) {
    val cornerRadius = context.resources.getDimension(R.dimen.bzv_corner_radius_8)
    view.background = GradientDrawable().apply {
        this.cornerRadius = cornerRadius
        setColor(ContextCompat.getColor(context, R.color.bz_snackbar_background))
    }
    (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // The corner radius doubles as the margin, cut to whole pixels, e.g. 8.7 gives 8 on each
        // side; layout params without margins are left alone.
        val margin = cornerRadius.toInt()
        it.setMargins(margin, margin, margin, margin)
        view.layoutParams = it
    }
    setActionTextColor(ContextCompat.getColor(context, R.color.bz_snackbar_action))
}
