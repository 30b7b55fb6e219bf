/*
 * Reads colours from BuzzAdTheme's global theme at call time, so a theme set later is picked up.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R

/** The primary colours of the installed BuzzAdTheme, or the component's own where it sets none. */
class ZenvitecTheme {
    fun getZenvitecColorPrimary(context: Context): Int = BuzzAdTheme.getGlobalTheme().colorPrimary(context)

    fun getZenvitecColorPrimaryLightest(context: Context): Int {
        val resId = BuzzAdTheme.getGlobalTheme().colorPrimaryLighter
        // A resource id of 0 means the theme left the lighter colour unset, so the component's
        // bz_primary_lightest is used instead.
        return ContextCompat.getColor(context, if (resId != 0) resId else R.color.bz_primary_lightest)
    }
}
