/*
 * A container that tracks one native ad's impression and relays its events to view-level
 * listeners. setNativeAd moves a single relay listener from the old ad to the new one and queues
 * an impression check; while attached, a pre-draw listener also checks before every frame. The
 * check needs the ad unimpressed, the view and its ancestors visible, and some part of it on
 * screen, and NativeAd.onImpressed then reports it once. Clickable views set here forward taps to
 * whichever ad is bound when the tap comes.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/**
 * Holds a bound native ad's views. The ad counts as shown the first time the view is drawn with
 * part of it on screen. Its ad's events are passed on to the view's listeners, with the view.
 */
class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /** What happens to the ad this view shows. */
    interface OnNativeAdEventListener {
        fun onImpressed(view: NativeAdView, nativeAd: NativeAd)

        fun onClicked(view: NativeAdView, nativeAd: NativeAd)

        fun onRewardRequested(view: NativeAdView, nativeAd: NativeAd)

        fun onRewarded(view: NativeAdView, nativeAd: NativeAd, nativeAdRewardResult: RewardResult)

        fun onParticipated(view: NativeAdView, nativeAd: NativeAd)
    }

    /** The ad the view shows, once bound. */
    var nativeAd: NativeAd? = null
        private set
    /**
     * Kept in order of adding, with duplicates dropped; listeners added here stay for the life of
     * the view.
     */
    private val viewListeners = LinkedHashSet<OnNativeAdEventListener>()

    /** The ad's picture, set by screens that bind the ad themselves. */
    var mediaView: MediaView? = null

    /**
     * Returning true never cancels the frame's drawing.
     */
    private val impressionChecker = ViewTreeObserver.OnPreDrawListener {
        checkImpression()
        true
    }

    /**
     * One relay object per view, so it can be removed from an old ad by identity; each call adds
     * this view and copies the listener set so listeners can change it while being told.
     */
    private val relay = object : NativeAdEventListener {
        override fun onImpressed(nativeAd: NativeAd) = viewListeners.toList().forEach { it.onImpressed(this@NativeAdView, nativeAd) }

        override fun onClicked(nativeAd: NativeAd) = viewListeners.toList().forEach { it.onClicked(this@NativeAdView, nativeAd) }

        override fun onRewardRequested(nativeAd: NativeAd) = viewListeners.toList().forEach { it.onRewardRequested(this@NativeAdView, nativeAd) }

        override fun onRewarded(nativeAd: NativeAd, rewardResult: RewardResult?) =
            viewListeners.toList().forEach { it.onRewarded(this@NativeAdView, nativeAd, rewardResult ?: RewardResult.UNKNOWN_ERROR) }

        override fun onParticipated(nativeAd: NativeAd) = viewListeners.toList().forEach { it.onParticipated(this@NativeAdView, nativeAd) }
    }

    fun setNativeAd(nativeAd: NativeAd) {
        // The relay leaves the previous ad first, so that ad's events no longer reach this view's
        // listeners.
        this.nativeAd?.removeNativeAdEventListener(relay)
        this.nativeAd = nativeAd
        nativeAd.addNativeAdEventListener(relay)
        // Deferred with post so the check runs after the current pass, catching a view that is
        // already on screen.
        post { checkImpression() }
    }

    fun addOnNativeAdEventListener(listener: OnNativeAdEventListener) {
        viewListeners.add(listener)
    }

    /** A tap on any of these views is the ad's click. */
    fun setClickableViews(views: List<View>) {
        // The tap reads nativeAd when it happens, so these views follow a later setNativeAd.
        views.forEach { view -> view.setOnClickListener { nativeAd?.onClicked(it.context) } }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a detached view neither checks nor reports.
        viewTreeObserver.addOnPreDrawListener(impressionChecker)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(impressionChecker)
        super.onDetachedFromWindow()
    }

    private fun checkImpression() {
        val ad = nativeAd ?: return
        // getGlobalVisibleRect is false when no part of the view is on screen; e.g. a view
        // scrolled fully out of its list fails here even while isShown is true.
        if (!ad.isImpressed && isShown && getGlobalVisibleRect(Rect())) {
            ad.onImpressed()
        }
    }
}
