package com.zenvitec.adnadloader

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader

/** Draws one loaded ad of an ad network into the host's views, loading its images with the image loader. */
interface SdkRenderer {
    fun render(viewBinder: AdnViewBinder, imageLoader: BuzzImageLoader)
}

/** Makes the renderers of the ad networks' ads the feed shows, in the feed's context. */
class SdkRendererFactory(val context: Context)

/** A banner of an ad network that the feed shows in a row of its own. */
interface SdkBannerProvider

/** Makes the banner providers of the ad networks' banners the feed shows. */
class SdkBannerProviderFactory
