/*
 * Callbacks for the whole sequence of ads a view goes through, as opposed to the per-ad events of
 * NativeAd2EventListener.
 */
package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.core.ad.AdError

/**
 * The ads a native ad 2.0 view goes through: each request, each ad shown, then the end of the
 * sequence, or an error when the first ad could not be had.
 */
interface NativeAd2StateChangedListener {
    fun onRequested()

    fun onNext(nativeAd2: NativeAd2)

    fun onComplete()

    fun onError(adError: AdError)
}
