/*
 * Callbacks the banner view sends its host; only onFailed carries data, an AdError.
 */
package com.zenvitec.buzzbanner

/**
 * What a BuzzBannerView reports: its banner loaded, failed (the message tells a missing
 * placement or no ad), or was clicked.
 */
interface BuzzBannerViewListener {
    fun onLoaded()

    fun onFailed(adError: AdError)

    fun onClicked()
}
