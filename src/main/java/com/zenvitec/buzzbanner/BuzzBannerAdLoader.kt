/*
 * Wraps an ADCash BannerAdLoader so callers only deal with BuzzBanner types. The constructor
 * converts the size and creates the loader immediately. requestAd starts a load. The loader's
 * results come back through an anonymous listener, which turns SDK errors into AdError and SDK
 * sizes into BuzzBanner.BannerSize before forwarding them to the caller's BuzzBannerListener.
 */
package com.zenvitec.buzzbanner

import android.app.Activity
import android.view.View
import com.zenrovel.cashblock.unit.adcash.BannerAdSize
import com.zenrovel.cashblock.unit.adcash.loader.BannerAdLoader
import org.json.JSONException
import com.zenrovel.cashblock.unit.adcash.AdError as ADCashError

class BuzzBannerAdLoader(ownerActivity: Activity, placementId: String, bannerSize: BuzzBanner.BannerSize, listener: BuzzBannerListener) {
    private val bannerAdLoader: BannerAdLoader = BannerAdLoader(
            ownerActivity,
            placementId,
            BuzzBanner.BannerSize.convertToZenrovelSize(bannerSize),
            object : BannerAdLoader.BannerListener {
                override fun onClicked() {
                    listener.onClicked()
                }

                override fun onFailed(error: ADCashError) {
                    // Only the SDK error's message is kept in the new AdError.
                    listener.onFailed(AdError(error.errorMessage))
                }

                override fun onLoaded(adView: View, size: BannerAdSize) {
                    // Same mapping as convertToBuzzSize: an unmapped size is reported as W320XH50.
                    // The local shadows the parameter.
                    val size = when (size) {
                        BannerAdSize.W320XH50 -> BuzzBanner.BannerSize.W320XH50
                        BannerAdSize.W320XH100 -> BuzzBanner.BannerSize.W320XH100
                        else -> BuzzBanner.BannerSize.W320XH50
                    }
                    listener.onLoaded(adView, size)
                }

            })

    /**
     * Declared so that Java callers must handle a JSONException coming out of the loader's
     * requestAd.
     */
    @Throws(JSONException::class)
    fun requestAd() {
        bannerAdLoader.requestAd()
    }

    interface BuzzBannerListener {
        fun onLoaded(adView: View, size: BuzzBanner.BannerSize)
        fun onClicked()
        fun onFailed(error: AdError)

    }
}
