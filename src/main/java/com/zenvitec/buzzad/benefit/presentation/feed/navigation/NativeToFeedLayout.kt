/*
 * A frame that sits next to a NativeAdView in the same parent. Tapping it opens the default feed
 * with an entry point that names the native unit. Each time its window regains focus, it passes
 * that ad to the overlay it holds. Both paths first check that the base singleton is initialised
 * and do nothing otherwise. setNativeUnitId must be called before a tap for the entry point to
 * carry the unit.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView

/**
 * Beside a native ad: a tap opens the app's default feed, entered from that native unit. It holds
 * the native-to-feed overlay, which it hands the ad of the NativeAdView beside it whenever the
 * window comes back (the user returning from the ad's page), before the overlay checks whether to show.
 */
class NativeToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var nativeUnitId: String? = null
    private val overlayView = NativeToFeedOverlayView(context)

    init {
        setOnClickListener { openFeed() }
        // The overlay fills the width and takes only the height it needs.
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setNativeUnitId(nativeUnitId: String?) {
        this.nativeUnitId = nativeUnitId
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Losing focus is ignored; only regaining it refreshes the overlay.
        if (!hasWindowFocus || !BuzzAdBenefitBase.getInstance().isInitialized) return
        // Only direct children of the same parent are searched, and the first NativeAdView wins.
        // Without a parent, such a sibling or a loaded ad, the overlay is left as it was.
        val siblings = parent as? ViewGroup ?: return
        (0 until siblings.childCount).map(siblings::getChildAt).filterIsInstance<NativeAdView>().firstOrNull()?.nativeAd
            ?.let(overlayView::updateNativeAd)
    }

    private fun openFeed() {
        val base = BuzzAdBenefitBase.getInstance()
        if (!base.isInitialized) return
        // No feed link from the component means no feed to open. The entry point is set on the
        // link before open, so the opened feed carries this overlay type and unit.
        val navigator = base.benefitBaseComponent.feedLink() ?: return
        navigator.entryPoint = EntryPoint(EntryPoint.Type.NATIVE_TO_FEED_OVERLAY, nativeUnitId)
        navigator.open(context)
    }
}
