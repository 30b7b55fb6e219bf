/*
 * A text view that shows the ticker line for a native ad and keeps it current. bind writes the
 * text at once, then registers on the NativeAdView so that a reward result or taking part
 * recomputes it; other events are ignored. The text comes from NativeAdTickerManager, and a null
 * text hides the view.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager_Factory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/** A line under a native ad telling its reward, kept up to date as the user takes part; hidden when there is nothing to tell. */
class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    /**
     * The factory's newInstance makes a plain NativeAdTickerManager, one per TickerView.
     */
    private val tickerManager = NativeAdTickerManager_Factory.newInstance()

    fun bind(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        show(nativeAd)
        nativeAdView.addOnNativeAdEventListener(object : NativeAdView.OnNativeAdEventListener {
            override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) {}

            override fun onClicked(view: NativeAdView, nativeAd: NativeAd) {}

            override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) {}

            // Both events re-read the ad's flags; since NativeAd sets isParticipated before
            // calling onRewarded, a success already shows the participated line there, and
            // onParticipated writes it again.
            override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult) = show(nativeAd)

            override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) = show(nativeAd)
        })
    }

    private fun show(nativeAd: NativeAd) {
        val text = tickerManager.getTickerText(context, nativeAd)
        this.text = text
        // GONE rather than INVISIBLE, so an ad with no reward and no participation leaves no blank
        // line.
        visibility = if (text == null) View.GONE else View.VISIBLE
    }
}
