/*
 * The base of the component's themes. It uses a self type T so each setter returns the concrete
 * subclass for chaining, and the unchecked cast holds only if every subclass names itself as T.
 * Values are resolved from ids in the getters that take a Context or have a fallback, and apply
 * copies one theme's values onto another.
 */
package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * What every theme of the component sets: icons, the CTA's background, text colour and size, and
 * the primary colours, as resource ids (0: the component's own). Each setter returns the theme.
 */
@Suppress("UNCHECKED_CAST")
abstract class ZenvitecTheme<T : ZenvitecTheme<T>> {
    var participatedIcon = 0
        private set
    var ctaBackgroundSelector = 0
        private set
    var rewardIcon = 0
        get() = if (field != 0) field else R.drawable.bz_ic_reward
        private set
    var ctaTextSize = 0
        private set
    var ctaTextColorSelector = 0
        private set
    var colorPrimary = 0
        private set
    var colorPrimaryLighter = 0
        private set

    /**
     * The cast gives back this same object as T.
     */
    fun participatedIcon(resId: Int): T = apply { participatedIcon = resId } as T

    fun ctaBackgroundSelector(resId: Int): T = apply { ctaBackgroundSelector = resId } as T

    fun rewardIcon(resId: Int): T = apply { rewardIcon = resId } as T

    fun ctaTextSize(resId: Int): T = apply { ctaTextSize = resId } as T

    fun ctaTextColorSelector(resId: Int): T = apply { ctaTextColorSelector = resId } as T

    fun colorPrimary(resId: Int): T = apply { colorPrimary = resId } as T

    fun colorPrimaryLighter(resId: Int): T = apply { colorPrimaryLighter = resId } as T

    /** The primary colour itself. */
    /** The height of a feed screen's toolbar. */
    fun getToolbarHeight(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.bz_feed_toolbar_height)

    /**
     * An unset colour falls back to bz_primary; colorPrimaryLighter has no such fallback.
     */
    fun colorPrimary(context: Context): Int = ContextCompat.getColor(context, if (colorPrimary != 0) colorPrimary else R.color.bz_primary)

    /** Copies the fields every theme has from another theme. */
    open fun apply(zenvitecTheme: ZenvitecTheme<*>) {
        participatedIcon = zenvitecTheme.participatedIcon
        ctaBackgroundSelector = zenvitecTheme.ctaBackgroundSelector
        // This goes through the getter, so copying a theme with no reward icon stores
        // bz_ic_reward's id rather than 0.
        rewardIcon = zenvitecTheme.rewardIcon
        ctaTextSize = zenvitecTheme.ctaTextSize
        ctaTextColorSelector = zenvitecTheme.ctaTextColorSelector
        colorPrimary = zenvitecTheme.colorPrimary
        colorPrimaryLighter = zenvitecTheme.colorPrimaryLighter
    }
}
