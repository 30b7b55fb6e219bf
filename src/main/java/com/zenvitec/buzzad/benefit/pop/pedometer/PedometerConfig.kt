/*
 * Gathers everything the pedometer screens read to draw themselves: unit ids, the tutorial URL,
 * texts, drawables and resolved colour ints. The constructor is private, so a Builder is the only
 * way to create one. Only the intro ad unit and the tutorial URL can be overridden. The builder
 * reads every other value from the component's resources at the moment build() is called, so the
 * result follows the context's configuration at that time.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * The pedometer of a pop: the unit whose milestones the steps reach and whose ads its screens
 * show, the ad shown on turning it on, its texts, pictures and colours (from the component's
 * resources unless set), and its tutorial page (the component's /pedometer/tutorial unless set).
 */
class PedometerConfig private constructor(
    val unitId: String,
    val pedometerIntroUnitId: String?,
    val tutorialUrl: String,
    val toolbarTitle: String,
    val introImageResId: Int,
    val introTitle: String,
    val introDescription: String,
    val switchThumbActiveColor: Int,
    val switchThumbInactiveColor: Int,
    val switchTrackInactiveColor: Int,
    val milestoneProgressColor: Int,
    val milestoneProgressGuideColor: Int,
    val milestoneRewardIconResId: Int?,
    val rewardAvailableTextColor: Int,
    val rewardAvailableBackgroundResId: Int,
    val stepHistoryPrimaryColor: Int,
    val bottomSheetImageResId: Int,
    /** Takes the milestone's points (%s). */
    val bottomSheetSuccessString: String,
    /** Takes the steps still to walk (%d). */
    val bottomSheetInProgressString: String,
) {
    /**
     * Holds the context only to resolve resources in build(). Until build() runs, the builder
     * keeps nothing but the unit id and the two optional overrides.
     */
    class Builder(private val context: Context, private val unitId: String) {
        private var pedometerIntroUnitId: String? = null
        private var tutorialUrl: String? = null

        fun pedometerIntroUnitId(unitId: String) = apply { pedometerIntroUnitId = unitId }

        fun tutorialUrl(url: String) = apply { tutorialUrl = url }

        /**
         * The arguments are positional and many of them share the type Int, so swapping two of
         * them still compiles and quietly changes the screen. The switch's active thumb, the
         * milestone progress and the step history all receive the same pop_pedometer_primary
         * colour.
         */
        fun build() = PedometerConfig(
            unitId,
            pedometerIntroUnitId,
            tutorialUrl ?: ServerUrlSettings.get(ServerDomain.BASE, "/pedometer/tutorial").url,
            context.getString(R.string.pop_pedometer_title),
            R.drawable.benefit_pop_pedometer_intro,
            context.getString(R.string.pop_pedometer_intro_title),
            context.getString(R.string.pop_pedometer_intro_description),
            color(R.color.pop_pedometer_primary),
            color(R.color.pop_pedometer_switch_thumb_inactive),
            color(R.color.pop_pedometer_switch_track_inactive),
            color(R.color.pop_pedometer_primary),
            color(R.color.pop_pedometer_progress_guide),
            R.drawable.benefit_pop_pedometer_point,
            color(R.color.pop_pedometer_reward_available_text),
            R.drawable.benefit_pop_pedometer_reward_available_background,
            color(R.color.pop_pedometer_primary),
            R.drawable.benefit_pop_pedometer_reward,
            context.getString(R.string.pop_pedometer_bottom_sheet_success),
            context.getString(R.string.pop_pedometer_bottom_sheet_in_progress),
        )

        /**
         * Turns a colour resource id into the colour int that the fields hold, using ContextCompat
         * so the call works on every API level.
         */
        private fun color(resId: Int) = ContextCompat.getColor(context, resId)
    }
}
