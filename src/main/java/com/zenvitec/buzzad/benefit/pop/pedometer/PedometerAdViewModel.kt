/*
 * Publishes the result of one native-ad load as LiveData for a pedometer screen to observe. A
 * successful load goes to nativeAd, and a failed load is logged and goes to nativeAdError. The
 * subclasses share this code, and each one gets its own loader.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog

/** What the pedometer's screens share: the pedometer unit's ad they show, or why none came. */
abstract class PedometerAdViewModel(private val adLoader: NativeAdLoader) : ViewModel() {
    val nativeAd = MutableLiveData<NativeAd>()
    val nativeAdError = MutableLiveData<AdError>()

    /**
     * Each call starts a new load. A later success replaces nativeAd but leaves an earlier
     * nativeAdError in place. Setting a LiveData value requires the main thread, so both callbacks
     * must arrive on it.
     */
    fun loadAd() {
        adLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerAdViewModel.nativeAd.value = nativeAd
            }

            override fun onLoadError(error: AdError) {
                BuzzLog.e(TAG, "The pedometer's ad did not load: ${error.localizedMessage}")
                nativeAdError.value = error
            }
        })
    }

    private companion object {
        const val TAG = "PedometerAdViewModel"
    }
}
