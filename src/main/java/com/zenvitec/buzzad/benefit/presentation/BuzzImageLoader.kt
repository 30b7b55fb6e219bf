/*
 * Wraps Glide for image URLs, handling the null or empty case before Glide sees it.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image address into a view; an empty address clears the view. */
class BuzzImageLoader(context: Context) {
    /**
     * Glide is bound to the application context, so loads are not tied to an activity's lifecycle.
     */
    private val context = context.applicationContext

    fun displayImage(url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
        } else {
            Glide.with(context).load(url).into(imageView)
        }
    }
}
