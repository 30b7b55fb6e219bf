/*
 * Base for feed tab fragments: declares the setup, refresh, scroll-listener and app-bar hooks each
 * tab implements, reads the tab index from the arguments in onCreate, and forwards native ad
 * events to one optional outer listener. The view-based callbacks drop the view and call the plain
 * ones, so a subclass overriding a method such as onParticipated(nativeAd) sees events from both
 * paths.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import kotlin.properties.Delegates

abstract class FeedTabFragment :
    Fragment(),
    NativeAdEventListener,
    NativeAdView.OnNativeAdEventListener {
    companion object {
        /**
         * Argument keys; FeedTabAdFragment copies the CONTAINER_TAG value into its tab container's
         * tag.
         */
        const val CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"
        const val TAB_INDEX = "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX"
    }

    /**
     * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
     */
    protected var tabIndex by Delegates.notNull<Int>()
    protected var sessionId: String? = null

    /**
     * With no listener set, every event is dropped.
     */
    private var nativeAdEventListener: NativeAdEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key give tab 0.
        tabIndex = arguments?.getInt(TAB_INDEX, 0) ?: 0
    }

    abstract fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?,
    )

    abstract fun refresh()

    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)

    abstract fun notifyAppBarOffsetChanged()

    fun setOnNativeAdEventListener(listener: NativeAdEventListener) {
        // Replaces any earlier listener; only one is held.
        nativeAdEventListener = listener
    }

    override fun onClicked(nativeAd: NativeAd) {
        nativeAdEventListener?.onClicked(nativeAd)
    }

    override fun onImpressed(nativeAd: NativeAd) {
        nativeAdEventListener?.onImpressed(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        nativeAdEventListener?.onRewardRequested(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        nativeAdEventListener?.onParticipated(nativeAd)
    }

    override fun onRewarded(
        nativeAd: NativeAd,
        nativeAdRewardResult: RewardResult?,
    ) {
        nativeAdEventListener?.onRewarded(nativeAd, nativeAdRewardResult)
    }

    // The same events as the ad views of a tab tell them (the home and shopping tabs listen there).
    override fun onImpressed(view: NativeAdView, nativeAd: NativeAd) = onImpressed(nativeAd)

    override fun onClicked(view: NativeAdView, nativeAd: NativeAd) = onClicked(nativeAd)

    override fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd) = onRewardRequested(nativeAd)

    override fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult) = onRewarded(nativeAd, nativeAdRewardResult)

    override fun onParticipated(view: NativeAdView, nativeAd: NativeAd) = onParticipated(nativeAd)
}
