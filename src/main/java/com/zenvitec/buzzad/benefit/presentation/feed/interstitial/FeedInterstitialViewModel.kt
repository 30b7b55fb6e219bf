/*
 * Holds the loaded interstitial for the screen and its sheet; both get it through the screen's
 * ViewModelProvider, so they share one instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** The interstitial ad a sheet shows: a native ad, or an ad an ad network filled with its renderer. */
class FeedInterstitialViewModel : ViewModel() {
    val interstitialNativeAd = MutableLiveData<NativeAd>()
    /**
     * Set only for SDK ads, paired with the renderer that draws the ad.
     */
    val interstitialSdkAd = MutableLiveData<Pair<SdkRenderer, Ad>>()
}
