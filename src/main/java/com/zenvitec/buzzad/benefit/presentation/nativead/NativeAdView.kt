package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Holds a bound native ad's views. The ad counts as shown the first time the view is drawn with
 * part of it on screen.
 */
class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var nativeAd: NativeAd? = null

    private val impressionChecker = ViewTreeObserver.OnPreDrawListener {
        checkImpression()
        true
    }

    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        post { checkImpression() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(impressionChecker)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(impressionChecker)
        super.onDetachedFromWindow()
    }

    private fun checkImpression() {
        val ad = nativeAd ?: return
        if (!ad.isImpressed && isShown && getGlobalVisibleRect(Rect())) {
            ad.onImpressed()
        }
    }
}
