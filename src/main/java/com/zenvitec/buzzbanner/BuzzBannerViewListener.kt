package com.zenvitec.buzzbanner

/** What happens to a BuzzBannerView's banner. */
interface BuzzBannerViewListener {
    fun onLoaded()

    fun onFailed(adError: AdError)

    fun onClicked()
}
