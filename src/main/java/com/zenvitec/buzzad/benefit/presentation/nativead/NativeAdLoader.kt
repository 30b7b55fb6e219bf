/*
 * A thin wrapper over BuzzAdNative: it loads with a default request, which asks for one ad, and
 * passes the answers to its own listener's onAdLoaded and onLoadError.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.core.ad.AdError

/** Loads one native ad of a unit at a time; the answer comes on the main thread. */
class NativeAdLoader(private val unitId: String) {
    interface OnAdLoadedListener {
        fun onAdLoaded(nativeAd: NativeAd)

        fun onLoadError(error: AdError)
    }

    fun loadAd(listener: OnAdLoadedListener) {
        // A new BuzzAdNative per load; it holds nothing but the unit id.
        BuzzAdNative(unitId).loadAd(NativeAdRequest.Builder().build(), object : BuzzAdNative.AdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) = listener.onAdLoaded(nativeAd)

            override fun onLoadFailed(adError: AdError) = listener.onLoadError(adError)
        })
    }
}
