/*
 * Shows the pop's default icon from creation and replaces it with a theme's or a given icon when
 * asked, falling back to the default for ids that are not positive.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.R

/**
 * The pop's round icon: the bubble on the screen and the content screen's close button. It shows
 * the theme's icon, or the pop's own when the theme names none.
 */
class PopIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    /**
     * Shows the pop's icon before any theme is applied.
     */
    init {
        setImageResource(R.drawable.bz_pop_icon)
    }

    fun setTheme(theme: BuzzAdPopTheme) {
        setIcon(theme.iconResId)
    }

    /** Shows [iconResId]; a theme's unset icon (a negative id) keeps the pop's own. */
    fun setIcon(@DrawableRes iconResId: Int) {
        // Any id of 0 or below falls back to bz_pop_icon, as does the negative id of an unset
        // icon.
        setImageResource(if (iconResId > 0) iconResId else R.drawable.bz_pop_icon)
    }
}
