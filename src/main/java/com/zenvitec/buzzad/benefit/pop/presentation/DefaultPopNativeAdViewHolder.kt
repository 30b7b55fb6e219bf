package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

/**
 * One native ad in a pop screen, drawn like a feed's ad (media, icon, title, description, CTA);
 * the screen hears the bound ad's events through its listener.
 */
open class DefaultPopNativeAdViewHolder(context: Context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.bz_view_feed_native_ad, null, false)
    private var listener: NativeAdEventListener? = null
    private var nativeAd: NativeAd? = null

    fun setOnNativeAdListener(listener: NativeAdEventListener) {
        this.listener = listener
    }

    /** A listener of the ad view's own events (the ad's impression and click as the view sees them). */
    fun setOnNativeAdListener(listener: NativeAdView.OnNativeAdEventListener) {
        (view as NativeAdView).addOnNativeAdEventListener(listener)
    }

    fun bind(nativeAd: NativeAd) {
        listener?.let {
            this.nativeAd?.removeNativeAdEventListener(it)
            nativeAd.addNativeAdEventListener(it)
        }
        this.nativeAd = nativeAd
        val titleView = view.findViewById<TextView>(R.id.titleTextView)
        val descriptionView = view.findViewById<TextView>(R.id.descriptionTextView)
        val iconView = view.findViewById<ImageView>(R.id.iconView)
        val mediaView = view.findViewById<MediaView>(R.id.mediaView)
        val ctaView = view.findViewById<CtaView>(R.id.ctaView)
        NativeAdViewBinder.Builder(view as NativeAdView, mediaView)
            .titleTextView(titleView)
            .descriptionTextView(descriptionView)
            .iconImageView(iconView)
            .ctaView(ctaView)
            .addClickableView(mediaView)
            .addClickableView(titleView)
            .addClickableView(descriptionView)
            .addClickableView(iconView)
            .addClickableView(ctaView)
            .build()
            .bind(nativeAd)
    }
}
