/*
 * Gives every image load one shared placeholder drawable for the loading, error and empty-URL
 * cases. Being a function object, it can be passed wherever an ImageOptions configuring lambda is
 * expected.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.imageloader.Options

object ImageOptionsConfigurer : (Options.ImageOptions) -> Unit {
  private fun configureImageOptions(imageOptions: Options.ImageOptions) {
    imageOptions.setLoadingImageResourceId(R.drawable.bz_ic_placeholder)
    imageOptions.setErrorImageResourceId(R.drawable.bz_ic_placeholder)
    imageOptions.setEmptyUrlImageResourceId(R.drawable.bz_ic_placeholder)
  }

  override fun invoke(imageOptions: Options.ImageOptions) {
    return configureImageOptions(imageOptions)
  }
}
