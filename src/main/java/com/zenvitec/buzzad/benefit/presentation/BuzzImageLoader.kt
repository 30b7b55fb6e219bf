package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the component's images into their views. */
class BuzzImageLoader(private val context: Context) {
    /** An empty URL clears the view. */
    fun displayImage(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
        } else {
            Glide.with(context.applicationContext).load(url).into(imageView)
        }
    }
}
