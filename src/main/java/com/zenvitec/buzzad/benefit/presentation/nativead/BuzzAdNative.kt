/*
 * Loads ads for one unit by building an AdsLoader, filling its dependencies from the base
 * component, and asking for the request's count. Only the first ad of a successful load becomes
 * the NativeAd passed back; a failure is passed through unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad

/** Loads native ads of one unit; the answer comes on the main thread. */
class BuzzAdNative(private val unitId: String) {
    interface AdLoadListener {
        fun onAdLoaded(nativeAd: NativeAd)

        fun onLoadFailed(adError: AdError)
    }

    fun loadAd(request: NativeAdRequest, listener: AdLoadListener) {
        val base = BuzzAdBenefitBase.getInstance()
        // The failure is reported synchronously, on the caller's thread, and no load is attempted.
        if (!base.isInitialized) {
            listener.onLoadFailed(AdError(IllegalStateException("BuzzAdBenefit is not initialized")))
            return
        }
        // A new loader per call; inject runs before load so the loader's dependencies are filled
        // when it fetches.
        val loader = AdsLoader()
        base.benefitBaseComponent.inject(loader)
        loader.load(unitId, request.count, object : AdsLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(ads: List<Ad>) = listener.onAdLoaded(NativeAd(unitId, ads.first()))

            override fun onAdsLoadFailed(error: AdError) = listener.onLoadFailed(error)
        })
    }
}
