package com.zenvitec.adnadloader

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.CtaView

/**
 * The host's views an ad network's ad is rendered into: its media goes into the media container
 * (inside its holder), its text into the description, and the optional profile icon and name, CTA
 * and "sponsored" label; its clicks are told to the click listener.
 */
class AdnViewBinder private constructor(
    val mediaViewContainerHolder: FrameLayout,
    val descriptionTextView: TextView,
    val mediaViewContainer: FrameLayout,
    val profileIconView: ImageView?,
    val profileNameTextView: TextView?,
    val ctaView: CtaView?,
    val sponsoredLayout: LinearLayout?,
    val sdkAdClickListener: SdkAdClickListener?,
) {
    class Builder(
        private val mediaViewContainerHolder: FrameLayout,
        private val descriptionTextView: TextView,
        private val mediaViewContainer: FrameLayout,
    ) {
        private var profileIconView: ImageView? = null
        private var profileNameTextView: TextView? = null
        private var ctaView: CtaView? = null
        private var sponsoredLayout: LinearLayout? = null
        private var sdkAdClickListener: SdkAdClickListener? = null

        fun setProfileIconView(view: ImageView) = apply { profileIconView = view }

        fun setProfileNameTextView(view: TextView) = apply { profileNameTextView = view }

        fun setCtaView(view: CtaView) = apply { ctaView = view }

        fun setSponsoredLayout(view: LinearLayout) = apply { sponsoredLayout = view }

        fun setSdkAdClickListener(listener: SdkAdClickListener) = apply { sdkAdClickListener = listener }

        fun build() = AdnViewBinder(
            mediaViewContainerHolder, descriptionTextView, mediaViewContainer,
            profileIconView, profileNameTextView, ctaView, sponsoredLayout, sdkAdClickListener,
        )
    }
}

/** Told when the user clicks an ad network's ad rendered by an SdkRenderer. */
interface SdkAdClickListener {
    fun onAdClicked(view: View)
}
