/*
 * Binds a native ad into app-supplied views given through its Builder. bind fills the optional
 * text and icon views, hands the ad to the MediaView, draws the CTA and keeps it current through a
 * CtaUpdater listener on the ad, wires each clickable view to the ad's click, and last sets the ad
 * on the NativeAdView, which starts the impression checks. The NativeAdView and MediaView are
 * required; every other view may be left out.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/**
 * Puts a native ad into the app's own views: title, description, icon, picture and CTA. A tap on
 * any clickable view is the ad's click; the CTA follows the reward from available through
 * checking to taken part.
 */
class NativeAdViewBinder private constructor(private val builder: Builder) {
    fun bind(nativeAd: NativeAd) {
        val ad = nativeAd.ad
        // Optional views left unset are skipped; the title and description are written even when
        // null.
        builder.titleTextView?.text = ad.title
        builder.descriptionTextView?.text = ad.description
        // An empty or null icon URL leaves the icon as it was.
        builder.iconImageView?.let { icon ->
            if (!ad.iconUrl.isNullOrEmpty()) Glide.with(icon.context.applicationContext).load(ad.iconUrl).into(icon)
        }
        builder.mediaView.setNativeAd(nativeAd)
        builder.ctaView?.let { cta ->
            renderCta(cta, nativeAd, null)
            nativeAd.addNativeAdEventListener(CtaUpdater(cta))
        }
        builder.clickableViews.forEach { view -> view.setOnClickListener { nativeAd.onClicked(it.context) } }
        // Done last, so the impression check and the event relay start once every view holds this
        // ad.
        builder.nativeAdView.setNativeAd(nativeAd)
    }

    private fun renderCta(cta: CtaView, nativeAd: NativeAd, result: RewardResult?) {
        val ctaText = nativeAd.ad.callToAction.orEmpty()
        // Same order as CtaPresenter, except that once a result has arrived a positive reward no
        // longer shows available: reward 100 with a failed result, neither participated nor
        // pending, draws not available.
        val state = when {
            nativeAd.isParticipated -> CtaView.CtaState.REWARD_COMPLETE
            nativeAd.isRewardRequested -> CtaView.CtaState.REWARD_CHECKING
            nativeAd.ad.reward > 0 && result == null -> CtaView.CtaState.REWARD_AVAILABLE
            else -> CtaView.CtaState.REWARD_NOT_AVAILABLE
        }
        cta.render(state, ctaText, nativeAd.ad.reward)
    }

    private inner class CtaUpdater(private val cta: CtaView) : NativeAdEventListener {
        override fun onImpressed(nativeAd: NativeAd) {}

        override fun onClicked(nativeAd: NativeAd) {}

        /**
         * Redrawn on a request and on a result; onParticipated adds nothing because onRewarded
         * already sees isParticipated.
         */
        override fun onRewardRequested(nativeAd: NativeAd) = renderCta(cta, nativeAd, null)

        override fun onRewarded(nativeAd: NativeAd, rewardResult: RewardResult?) = renderCta(cta, nativeAd, rewardResult)

        override fun onParticipated(nativeAd: NativeAd) {}
    }

    /**
     * The NativeAdView and MediaView are constructor arguments because bind always uses them.
     */
    class Builder(internal val nativeAdView: NativeAdView, internal val mediaView: MediaView) {
        internal var titleTextView: TextView? = null
        internal var descriptionTextView: TextView? = null
        internal var iconImageView: ImageView? = null
        internal var ctaView: CtaView? = null
        /**
         * Each view added here is wired, in adding order, to the same ad's click.
         */
        internal val clickableViews = ArrayList<View>()

        fun titleTextView(view: TextView) = apply { titleTextView = view }

        fun descriptionTextView(view: TextView) = apply { descriptionTextView = view }

        fun iconImageView(view: ImageView) = apply { iconImageView = view }

        fun ctaView(view: CtaView) = apply { ctaView = view }

        fun addClickableView(view: View) = apply { clickableViews.add(view) }

        fun build() = NativeAdViewBinder(this)
    }
}
