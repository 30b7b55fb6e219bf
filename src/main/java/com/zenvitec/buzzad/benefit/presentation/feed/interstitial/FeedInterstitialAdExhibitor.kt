/*
 * Two calls a screen implements: one opens an interstitial of a given unit, the other closes it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

/** A screen that shows an interstitial ad of a unit over itself, and closes it. */
interface FeedInterstitialAdExhibitor {
    fun showInterstitialAd(interstitialAdUnitId: String)

    fun closeInterstitialAd()
}
