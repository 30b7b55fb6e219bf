/*
 * Collects the host views an ad is drawn into, plus an optional tap listener. The Builder's
 * constructor takes the three views every ad needs: the media holder, the description text and the
 * media container. The optional views and the listener start null and are set by chained setters,
 * each of which returns the same builder. build() passes the builder to the private constructor,
 * which copies each reference once, so setters called after build() do not change that binder.
 * SdkRenderer reads the binder and skips the optional views left null.
 */
package com.zenvitec.adnadloader

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** Told when the user taps an ad an SDK renderer drew. */
fun interface SdkAdClickListener {
    fun onAdClicked(view: View)
}

/** The host's views an SDK renderer draws a native ad into. */
class AdnViewBinder private constructor(builder: Builder) {
    val mediaViewContainerHolder: FrameLayout = builder.mediaViewContainerHolder
    val descriptionTextView: TextView = builder.descriptionTextView
    val mediaViewContainer: FrameLayout = builder.mediaViewContainer
    val profileIconView: ImageView? = builder.profileIconView
    val profileNameTextView: TextView? = builder.profileNameTextView
    val ctaView: View? = builder.ctaView
    val sponsoredLayout: ViewGroup? = builder.sponsoredLayout
    val sdkAdClickListener: SdkAdClickListener? = builder.sdkAdClickListener

    class Builder(
        internal val mediaViewContainerHolder: FrameLayout,
        internal val descriptionTextView: TextView,
        internal val mediaViewContainer: FrameLayout,
    ) {
        internal var profileIconView: ImageView? = null
        internal var profileNameTextView: TextView? = null
        internal var ctaView: View? = null
        internal var sponsoredLayout: ViewGroup? = null
        internal var sdkAdClickListener: SdkAdClickListener? = null

        fun setProfileIconView(view: ImageView) = apply { profileIconView = view }

        fun setProfileNameTextView(view: TextView) = apply { profileNameTextView = view }

        fun setCtaView(view: View) = apply { ctaView = view }

        fun setSponsoredLayout(layout: ViewGroup) = apply { sponsoredLayout = layout }

        fun setSdkAdClickListener(listener: SdkAdClickListener) = apply { sdkAdClickListener = listener }

        fun build() = AdnViewBinder(this)
    }
}
