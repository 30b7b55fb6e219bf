/*
 * Initializes the ADCash SDK and records that it ran. Also defines the two banner sizes, with
 * conversions to and from the SDK's BannerAdSize.
 */
package com.zenvitec.buzzbanner

import android.app.Application
import com.zenrovel.cashblock.unit.adcash.ADCashSDK
import com.zenrovel.cashblock.unit.adcash.BannerAdSize

class BuzzBanner {
    var defaultBuzzBannerConfig: BuzzBannerConfig? = null

    var isInit: Boolean = false

    fun init(application: Application, appId: String, appSecret: String) {
        ADCashSDK.initialize(application, appId, appSecret)
        // Set only after initialize returns, so the flag stays false if that call throws.
        isInit = true
    }

    enum class BannerSize {
        W320XH50,
        W320XH100;

        companion object {
            fun convertToZenrovelSize(bannerSize: BannerSize): BannerAdSize {
                return when (bannerSize) {
                    W320XH50 -> BannerAdSize.W320XH50
                    W320XH100 -> BannerAdSize.W320XH100
                }
            }

            /**
             * Any SDK size other than the two mapped here falls back to W320XH50.
             */
            fun convertToBuzzSize(bannerAdSize: BannerAdSize) =
                    when (bannerAdSize) {
                        BannerAdSize.W320XH50 -> W320XH50
                        BannerAdSize.W320XH100 -> W320XH100
                        else -> W320XH50
                    }
        }
    }

    companion object {
    }
}
