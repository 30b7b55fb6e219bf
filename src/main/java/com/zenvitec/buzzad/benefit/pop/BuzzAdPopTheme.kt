package com.zenvitec.buzzad.benefit.pop

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdPopTheme : ZenvitecTheme<BuzzAdPopTheme> {
    /**
     * The defaults are negative, so they are not valid resource IDs until a setter or apply
     * supplies one.
     */
    @get:DrawableRes
    var iconResId: Int = -1
        private set

    /**
     * Drawable resource ID for an icon displayed in a pop notification for a prepared reward.
     */
    @DrawableRes
    var rewardReadyIconResId: Int = -2
        private set

    @get:DrawableRes
    var popFeedCloseIconResId = -3
        private set

    /**
     * Default drawable resource ID for the remove preview button.
     */
    @DrawableRes
    val removePreviewIconResId: Int = R.drawable.bz_remove_pop_icon

    /**
     * String resource ID for the pop name.
     */
    @get:StringRes
    var popName: Int = R.string.bz_pop_default_name
        private set

    /**
     * Another BuzzAdPopTheme also copies its pop icon fields. Any other theme copies only the base
     * fields and keeps the pop defaults.
     */
    constructor(zenvitecTheme: ZenvitecTheme<*>) : super() {
        if (zenvitecTheme is BuzzAdPopTheme) {
            apply(zenvitecTheme)
        } else {
            super.apply(zenvitecTheme)
        }
    }

    /**
     * Copies the base fields and then the three icon IDs. popName and removePreviewIconResId are
     * left as they are.
     */
    fun apply(buzzAdPopTheme: BuzzAdPopTheme) {
        super.apply(buzzAdPopTheme)
        iconResId = buzzAdPopTheme.iconResId
        rewardReadyIconResId = buzzAdPopTheme.rewardReadyIconResId
        popFeedCloseIconResId = buzzAdPopTheme.popFeedCloseIconResId
    }

    companion object {
        /**
         * @return Returns a theme built from the global BuzzAdTheme.
         */
        @JvmStatic
        fun getDefault(): BuzzAdPopTheme = BuzzAdPopTheme(BuzzAdTheme.globalTheme)
    }

    /**
     * Each setter returns this theme so calls can be chained.
     */
    fun iconResId(@DrawableRes iconResId: Int) = apply {
        this.iconResId = iconResId
    }

    fun popFeedCloseIconResId(@DrawableRes popFeedCloseIconResId: Int) = apply {
        this.popFeedCloseIconResId = popFeedCloseIconResId
    }

    fun popName(@StringRes popName: Int) = apply {
        this.popName = popName
    }

    fun rewardReadyIconResId(@DrawableRes rewardReadyIconResId: Int) = apply {
        this.rewardReadyIconResId = rewardReadyIconResId
    }
}
