/*
 * Per-ad callbacks, each given the NativeAd2 wrapper; onRewarded also receives the RewardResult of
 * the reward request.
 */
package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/** What happens to the ad a native ad 2.0 view shows. */
interface NativeAd2EventListener {
    fun onImpressed(nativeAd2: NativeAd2)

    fun onClicked(nativeAd2: NativeAd2)

    fun onRewardRequested(nativeAd2: NativeAd2)

    fun onRewarded(nativeAd2: NativeAd2, nativeAdRewardResult: RewardResult)

    fun onParticipated(nativeAd2: NativeAd2)
}
