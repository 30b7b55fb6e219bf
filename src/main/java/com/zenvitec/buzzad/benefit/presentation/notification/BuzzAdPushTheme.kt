/*
 * Holds the push dialogs' colours and images as resource ids, made through Builder, whose defaults
 * fill whatever the caller leaves unset. Colours stay as ids and are turned into colour values
 * only when a Context is at hand, as colorPrimary(context) does.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.notification.R

/**
 * The look of the push dialogs: the confirm and cancel colours (the primary colour where unset),
 * the logos of the register and unregister dialogs (the default shows a notification preview with
 * the reward icon instead), and that reward icon.
 */
class BuzzAdPushTheme private constructor(
    val colorConfirm: Int?,
    val colorCancel: Int?,
    val registerLogoImage: Int,
    val unregisterLogoImage: Int,
    val rewardIcon: Int,
    private val colorPrimaryResId: Int,
) {
    /**
     * Turns the stored id into a colour value through ContextCompat, which throws if the id names
     * no colour resource.
     */
    fun colorPrimary(context: Context): Int = ContextCompat.getColor(context, colorPrimaryResId)

    class Builder {
        // These two stay null unless set, while the logos start at DEFAULT_LOGO and the icon and
        // primary colour start at the component's own resources.
        private var colorConfirm: Int? = null
        private var colorCancel: Int? = null
        // 0 is never a valid resource id, so it can mark that no logo was chosen.
        private var registerLogoImage = DEFAULT_LOGO
        private var unregisterLogoImage = DEFAULT_LOGO
        private var rewardIcon = R.drawable.bz_ic_push_reward
        private var colorPrimary = R.color.bz_push_primary

        fun colorConfirm(colorResId: Int) = apply { colorConfirm = colorResId }

        fun colorCancel(colorResId: Int) = apply { colorCancel = colorResId }

        fun registerLogoImage(drawableResId: Int) = apply { registerLogoImage = drawableResId }

        fun unregisterLogoImage(drawableResId: Int) = apply { unregisterLogoImage = drawableResId }

        fun rewardIcon(drawableResId: Int) = apply { rewardIcon = drawableResId }

        fun colorPrimary(colorResId: Int) = apply { colorPrimary = colorResId }

        // Each build copies the builder's current values, so later setter calls do not change
        // themes already built, and one builder can yield several themes.
        fun build() = BuzzAdPushTheme(colorConfirm, colorCancel, registerLogoImage, unregisterLogoImage, rewardIcon, colorPrimary)
    }

    companion object {
        const val DEFAULT_LOGO = 0

        @JvmStatic
        fun getDefault() = Builder().build()
    }
}
