/*
 * Reuses the feed's AdsAdapter outside a list: one view holder is created up front, and every bind
 * pushes a new NativeAd into it. The NativeAdEventListener follows the bound ad and moves off the
 * previous ad on each bind, while view-level listeners attach once to the holder's NativeAdView
 * and stay there.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

/**
 * One native ad in a pop screen, drawn as the feed's ad row (media, icon, title, description, CTA);
 * the screen hears the bound ad's events through its listener.
 */
open class DefaultPopNativeAdViewHolder(context: Context) {
    private val adsAdapter = AdsAdapter<AdsAdapter.NativeAdViewHolder>()
    /**
     * A throwaway FrameLayout serves as the parent and 0 as the view type; the holder is never
     * created again.
     */
    private val holder = adsAdapter.onCreateViewHolder(FrameLayout(context), 0)
    private var listener: NativeAdEventListener? = null
    private var nativeAd: NativeAd? = null

    val view: View get() = holder.itemView

    /**
     * Takes effect from the next bind; an ad that is already bound doesn't get it.
     */
    fun setOnNativeAdListener(listener: NativeAdEventListener) {
        this.listener = listener
    }

    /** A listener of the ad view's own events (the ad's impression and click as the view sees them). */
    fun setOnNativeAdListener(listener: NativeAdView.OnNativeAdEventListener) {
        // Each call adds another listener, and none is removed here.
        holder.nativeAdView.addOnNativeAdEventListener(listener)
    }

    fun bind(nativeAd: NativeAd) {
        listener?.let {
            // Removing the listener from the old ad first keeps a replaced ad from still reporting
            // to the screen.
            this.nativeAd?.removeNativeAdEventListener(it)
            nativeAd.addNativeAdEventListener(it)
        }
        this.nativeAd = nativeAd
        adsAdapter.onBindViewHolder(holder, nativeAd)
    }
}
