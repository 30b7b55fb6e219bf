package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/** One native ad as the pop shows it outside its feed, in the feed's ad row. */
class DefaultPopNativeAdViewHolder(context: Context) {
    private val adsAdapter = AdsAdapter<AdsAdapter.NativeAdViewHolder>()
    private val holder = adsAdapter.onCreateViewHolder(FrameLayout(context), 0)

    val view: View get() = holder.itemView

    fun setOnNativeAdListener(listener: NativeAdView.OnNativeAdEventListener) {
        holder.nativeAdView.addOnNativeAdEventListener(listener)
    }

    fun bind(nativeAd: NativeAd) {
        adsAdapter.onBindViewHolder(holder, nativeAd)
    }
}
