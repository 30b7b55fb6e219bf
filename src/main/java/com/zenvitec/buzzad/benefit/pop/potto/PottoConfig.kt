/*
 * Describes the potto, built only through its Builder. Every text starts from the component's
 * default string resources and can be overridden. The placeholder is stored as a class, not an
 * instance. A tutorial URL left unset is resolved when build() is called.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.customization.DefaultPottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * The potto (the pop's weekly lottery) of a pop: the ad unit whose ads draw its numbers, its
 * texts, the placeholder shown when no ad shows, and its tutorial page (the lottery server's
 * /tutorial unless set).
 */
class PottoConfig private constructor(
    val unitId: String,
    val titleResId: Int,
    val noticeDescriptionResId: Int,
    val drawOneMoreDescriptionResId: Int,
    val placeHolderClass: Class<out PottoPlaceHolder>,
    val tutorialUrl: String,
) {
    /**
     * Its defaults are the potto's own strings and DefaultPottoPlaceHolder, so a Builder given
     * only a unit id builds a complete config.
     */
    class Builder(private val unitId: String) {
        private var titleResId = R.string.pop_potto_title
        private var noticeDescriptionResId = R.string.pop_potto_notice_description
        private var drawOneMoreDescriptionResId = R.string.pop_potto_draw_one_more_description
        private var placeHolderClass: Class<out PottoPlaceHolder> = DefaultPottoPlaceHolder::class.java
        /**
         * Null until tutorialUrl() is called. build() then falls back to the LOTTERY server domain
         * plus "/tutorial".
         */
        private var tutorialUrl: String? = null

        fun titleResId(resId: Int) = apply { titleResId = resId }

        fun noticeDescriptionResId(resId: Int) = apply { noticeDescriptionResId = resId }

        fun drawOneMoreDescriptionResId(resId: Int) = apply { drawOneMoreDescriptionResId = resId }

        fun placeHolderClass(placeHolderClass: Class<out PottoPlaceHolder>) = apply { this.placeHolderClass = placeHolderClass }

        fun tutorialUrl(url: String) = apply { tutorialUrl = url }

        fun build() = PottoConfig(
            unitId,
            titleResId,
            noticeDescriptionResId,
            drawOneMoreDescriptionResId,
            placeHolderClass,
            tutorialUrl ?: ServerUrlSettings.get(ServerDomain.LOTTERY, "/tutorial").url,
        )
    }
}
