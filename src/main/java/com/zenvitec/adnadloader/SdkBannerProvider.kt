/*
 * load runs its check when the Single is subscribed, so an ad with a null or empty image URL makes
 * the Single fail with IllegalStateException. Each getBannerView call builds a new ImageView.
 */
package com.zenvitec.adnadloader

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import io.reactivex.Single

/** A banner an ad network filled: its view, made once per context asked for. */
class SdkBannerProvider(private val ad: Ad) {
    fun getBannerView(context: Context): View =
        ImageView(context).apply {
            // The ImageView resizes to keep the loaded image's aspect ratio.
            adjustViewBounds = true
            BuzzImageLoader(context).displayImage(ad.creative.imageUrl, this)
        }
}

/** Asks the banner ad's network for a fill; a banner ad without a picture has no fill. */
class SdkBannerProviderFactory {
    fun load(context: Context, ad: Ad): Single<SdkBannerProvider> = Single.fromCallable {
        check(!ad.creative.imageUrl.isNullOrEmpty()) { "No banner fill for ad ${ad.id}" }
        SdkBannerProvider(ad)
    }
}
