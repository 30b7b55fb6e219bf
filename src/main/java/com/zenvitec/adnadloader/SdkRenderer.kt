/*
 * render() swaps in a center-cropped image of the creative and writes the description. It fills
 * the title and icon only where the host gave those views, then routes taps on every view it set
 * to the binder's listener. The factory's Single fails with IllegalStateException when the ad has
 * neither an image URL nor a title.
 */
package com.zenvitec.adnadloader

import android.content.Context
import android.widget.ImageView
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import io.reactivex.Single

/**
 * Draws an ad an ad network filled into the host's views: its picture, text, advertiser name and
 * icon; a tap on any of them is the ad's click. No network SDK is linked here, so what a network
 * fills is the assets the ad server sent with the ad.
 */
class SdkRenderer(private val ad: Ad) {
    fun render(viewBinder: AdnViewBinder, imageLoader: BuzzImageLoader) {
        val context = viewBinder.mediaViewContainer.context
        // Clearing first stops a second render on the same binder from stacking a second image.
        viewBinder.mediaViewContainer.removeAllViews()
        viewBinder.mediaViewContainer.addView(
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                imageLoader.displayImage(ad.creative.imageUrl, this)
            },
        )
        viewBinder.descriptionTextView.text = ad.description
        viewBinder.profileNameTextView?.text = ad.title
        viewBinder.profileIconView?.let { imageLoader.displayImage(ad.iconUrl, it) }
        // listOfNotNull drops views the host left unset, and the sponsored layout gets no
        // listener. With no SdkAdClickListener, taps reach these listeners but call nothing.
        listOfNotNull(viewBinder.mediaViewContainerHolder, viewBinder.descriptionTextView, viewBinder.profileIconView, viewBinder.profileNameTextView, viewBinder.ctaView)
            .forEach { view -> view.setOnClickListener { viewBinder.sdkAdClickListener?.onAdClicked(it) } }
    }
}

/** Asks the ad's network for a fill; an ad without the assets to draw has no fill. */
class SdkRendererFactory(private val context: Context) {
    fun load(ad: Ad): Single<SdkRenderer> = Single.fromCallable {
        // Either asset is enough: an ad with a title and no image URL still yields a renderer.
        check(!ad.creative.imageUrl.isNullOrEmpty() || !ad.title.isNullOrEmpty()) { "No fill for ad ${ad.id}" }
        SdkRenderer(ad)
    }
}
