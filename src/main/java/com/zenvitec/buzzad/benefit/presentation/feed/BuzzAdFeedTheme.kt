/*
 * Holds the feed's colour and drawable resource ids on top of the shared theme. The changeable
 * values have private setters and change only through the chaining methods, each of which returns
 * this same theme. The filter selectors and the default indicator are fixed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * A feed's look besides what every theme sets: its background, tabs, filters and toolbar. The
 * indicator colour and selector are null where the tabs use the theme's default selector.
 */
class BuzzAdFeedTheme : ZenvitecTheme<BuzzAdFeedTheme>() {
    @ColorRes
    var backgroundColor: Int = R.color.bz_feed_background
        private set

    @ColorRes
    var tabBackgroundColor: Int = R.color.bz_feed_background
        private set

    @ColorRes
    var tabTextColorSelector: Int = R.color.bz_feed_tab_text
        private set

    @ColorRes
    var tabIndicatorColor: Int? = null
        private set

    @DrawableRes
    var tabIndicatorSelector: Int? = null
        private set

    @DrawableRes
    val defaultTabIndicatorSelector: Int = R.drawable.bz_feed_tab_indicator

    @ColorRes
    val filterTextColorSelector: Int = R.color.bz_feed_filter_text

    @ColorRes
    val filterBackgroundColorSelector: Int = R.color.bz_feed_filter_background

    fun backgroundColor(@ColorRes resId: Int) = apply { backgroundColor = resId }

    fun tabBackgroundColor(@ColorRes resId: Int) = apply { tabBackgroundColor = resId }

    fun tabTextColorSelector(@ColorRes resId: Int) = apply { tabTextColorSelector = resId }

    fun tabIndicatorColor(@ColorRes resId: Int) = apply { tabIndicatorColor = resId }

    fun tabIndicatorSelector(@DrawableRes resId: Int) = apply { tabIndicatorSelector = resId }


    companion object {
        /** A feed theme with the global BuzzAdTheme's icons and colours. */
        @JvmStatic
        fun getDefault(): BuzzAdFeedTheme = BuzzAdFeedTheme().also { it.apply(BuzzAdTheme.getGlobalTheme()) }
    }
}
