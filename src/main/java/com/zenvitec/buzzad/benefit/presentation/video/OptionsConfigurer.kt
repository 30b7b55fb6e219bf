package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.imageloader.Options

/**
 * Configures image loader Options by handing its image options to ImageOptionsConfigurer, so
 * callers can pass this object as the Options lambda.
 */
object OptionsConfigurer : (Options) -> Unit {
  private fun configureOptions(options: Options) {
    options.imageOptions(ImageOptionsConfigurer)
  }

  override fun invoke(options: Options) {
    return configureOptions(options)
  }
}
