/*
 * Picks a CTA state from a native ad's flags and hands it, with the call-to-action text and
 * reward, to a CtaView.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** Draws a native ad's CTA in the state its reward is in: to be had, being checked, taken or none. */
class CtaPresenter(private val ctaView: CtaView) {
    fun bind(nativeAd: NativeAd) {
        val state = when {
            // Order matters: taken part wins over a pending check, and a pending check wins over a
            // positive reward; a reward of 0 or less with neither flag set shows not available.
            nativeAd.isParticipated -> CtaView.CtaState.REWARD_COMPLETE
            nativeAd.isRewardRequested -> CtaView.CtaState.REWARD_CHECKING
            nativeAd.ad.reward > 0 -> CtaView.CtaState.REWARD_AVAILABLE
            else -> CtaView.CtaState.REWARD_NOT_AVAILABLE
        }
        ctaView.render(state, nativeAd.ad.callToAction.orEmpty(), nativeAd.ad.reward)
    }
}
