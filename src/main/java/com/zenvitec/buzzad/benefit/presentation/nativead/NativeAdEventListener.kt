/*
 * Callbacks a NativeAd makes to its listeners, one for each of its events, in the order they
 * happen.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/** What happens to a native ad: shown, clicked, its reward asked for and given, and the user taking part. */
interface NativeAdEventListener {
    fun onImpressed(nativeAd: NativeAd)

    fun onClicked(nativeAd: NativeAd)

    fun onRewardRequested(nativeAd: NativeAd)

    /**
     * The result is nullable here; NativeAdView passes null on as UNKNOWN_ERROR.
     */
    fun onRewarded(nativeAd: NativeAd, rewardResult: RewardResult?)

    fun onParticipated(nativeAd: NativeAd)
}
