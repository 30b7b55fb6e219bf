/*
 * Extended floating action button for the opt-in action that colours itself from a theme and
 * collapses as the feed scrolls. The theme starts as the global BuzzAd theme. It is reapplied
 * whenever setBuzzAdTheme replaces it, tinting the background with the primary colour and loading
 * the reward icon. onScroll switches between the extended and shrunk states around an offset of
 * 10.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class OptInAndShowPopButton
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.extendedFloatingActionButtonStyle,
    ) : ExtendedFloatingActionButton(
            ContextThemeWrapper(context, R.style.Theme_MaterialComponents),
            attrs,
            defStyleAttr,
        ) {
        // Property initializers run in declaration order before the init block, so the theme is
        // already set when applyTheme first runs.
        private var theme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme

        init {
            applyTheme()
        }

        private fun applyTheme() {
            backgroundTintList =
                ColorStateList.valueOf(theme.colorPrimary(context))
            icon = ContextCompat.getDrawable(context, theme.rewardIcon)
            invalidate()
        }

        fun onScroll(calculatedVerticalScrollOffset: Int) {
            // An offset below 10, such as 4, extends the button, and 10 or more shrinks it. The
            // isExtended checks skip the call when the state already matches.
            if (calculatedVerticalScrollOffset < 10 && !isExtended) {
                extend()
            } else if (calculatedVerticalScrollOffset >= 10 && isExtended) {
                shrink()
            }
        }

        fun setBuzzAdTheme(zenvitecTheme: ZenvitecTheme<*>) {
            theme = zenvitecTheme
            applyTheme()
        }

        companion object
    }
