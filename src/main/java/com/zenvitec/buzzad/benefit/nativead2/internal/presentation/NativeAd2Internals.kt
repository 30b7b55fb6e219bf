/*
 * Internal seams of a native ad 2.0 view. The pool gets and refreshes ads by an integer key and
 * says whether auto-refresh is on. The components bind and unbind each ad, and the view reports
 * through its listener when the next ad may be loaded.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

/** Where a native ad 2.0 view's ads come from, by the view's ad key. */
internal interface NativeAd2PoolInternal {
    fun getNativeAd(adKey: Int): Single<NativeAd>

    fun refreshNativeAd(adKey: Int): Single<NativeAd>

    fun isAutoRefreshEnabled(): Single<Boolean>
}

/** The views an ad is bound to, and the view that says when the next ad may come. */
internal interface NativeAd2ViewComponents {
    val nativeAd2View: View

    fun bindNativeAd(nativeAd: NativeAd)

    fun unbindNativeAd(nativeAd: NativeAd)

    interface View {
        fun setNativeAd2ViewEventListener(nativeAd2ViewEventListener: NativeAd2ViewEventListener)
    }
}

internal interface NativeAd2ViewEventListener {
    /** The shown ad has done its part (e.g. its reward is taken): the next one may be loaded. */
    fun readyForLoadNextAd()
}
