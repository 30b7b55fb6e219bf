/*
 * Shows a native ad inside an interstitial bottom sheet. onCreate looks up an optional extauth
 * provider manager from the feature config and dismisses the dialog when the view model holds no
 * native ad. onViewCreated observes interstitialNativeAd and passes each emitted ad to
 * bindNativeAd. That method fills the layout, registers the clickable views, then either wires a
 * CtaPresenter or hides the CTA. Click and participation events rebind the CTA and can ask the
 * provider manager for a point-history message, anchored on the root view saved in onCreateView.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class FeedNativeAdBottomSheetDialog : FeedInterstitialAdBottomSheetDialog() {
    private var rootView: View? = null

    private var extauthProviderManager: ExtauthProviderManager? = null

    /**
     * Runs once for every value the observer delivers, so it can run several times on the same
     * view; each run builds a new MediaView from the ad's creative.
     */
    private fun bindNativeAd(nativeAd: NativeAd) {
        // Set the necessary native ads data inside the view.
        val ad = nativeAd.ad

        // Bind mediaView.
        val mediaView = MediaView(context!!)
        mediaView.setCreative(ad.creative)
        requireView().findViewById<FrameLayout>(R.id.mediaViewContainer)
            .apply {
                // Clearing the container first means it holds only the newest MediaView when the
                // ad is bound again.
                removeAllViews()
                addView(mediaView)
            }

        // Bind assets.
        requireView().findViewById<TextView>(R.id.titleTextView).text = ad.title
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = ad.description

        BuzzImageLoader(mediaView.context).displayImage(
            ad.iconUrl,
            requireView().findViewById(R.id.iconView),
        )

        // The ticker is tied to the same NativeAdView that receives the ad at the end of this
        // method.
        requireView().findViewById<TickerView>(R.id.tickerView).bind(requireView().findViewById(R.id.nativeAdView), nativeAd)
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).apply {
            this.mediaView = mediaView
            // The CTA view is registered as clickable here even if the branch below hides it.
            setClickableViews(
                listOf(
                    mediaView,
                    requireView().findViewById<TextView>(R.id.titleTextView),
                    requireView().findViewById<TextView>(R.id.descriptionTextView),
                    requireView().findViewById<ImageView>(R.id.iconView),
                    requireView().findViewById<CtaView>(R.id.ctaView),
                ),
            )
        }

        // When callToAction is null, no presenter or event listener is attached, so this path
        // never sends point-history requests.
        val hasCta = nativeAd.ad.callToAction != null
        if (hasCta) {
            bindCtaPresenter(nativeAd)
        } else {
            requireView().findViewById<CtaView>(R.id.ctaView).visibility = View.GONE
        }

        // setNativeAd runs last, after the media view, the clickable views and any event listener
        // are already in place.
        requireView().findViewById<NativeAdView>(R.id.nativeAdView).setNativeAd(nativeAd)
    }

    private fun bindCtaPresenter(nativeAd: NativeAd) {
        // The presenter is bound once now and bound again from the listener with the ad instance
        // each event delivers.
        val ctaPresenter = CtaPresenter(requireView().findViewById<CtaView>(R.id.ctaView))
        ctaPresenter.bind(nativeAd)
        requireView().findViewById<NativeAdView>(R.id.nativeAdView)
            .addOnNativeAdEventListener(
                object : NativeAdView.OnNativeAdEventListener {
                    override fun onImpressed(
                        view: NativeAdView,
                        nativeAd: NativeAd,
                    ) {
                    }

                    override fun onClicked(
                        view: NativeAdView,
                        nativeAd: NativeAd,
                    ) {
                        ctaPresenter.bind(nativeAd)
                        // A click asks for the point-history message only for action-type ads,
                        // while participation below always asks.
                        if (nativeAd.ad.isActionType()) {
                            requestExtAuthPointHistorySnackBar(nativeAd)
                        }
                    }

                    override fun onParticipated(
                        view: NativeAdView,
                        nativeAd: NativeAd,
                    ) {
                        ctaPresenter.bind(nativeAd)
                        requestExtAuthPointHistorySnackBar(nativeAd)
                    }

                    override fun onRewardRequested(
                        view: NativeAdView,
                        nativeAd: NativeAd,
                    ) {
                    }

                    override fun onRewarded(
                        view: NativeAdView,
                        nativeAd: NativeAd,
                        nativeAdRewardResult: RewardResult,
                    ) {
                    }
                },
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getFeatureConfig may return null when the feature is not configured;
        // extauthProviderManager then stays null and requestExtAuthPointHistorySnackBar does
        // nothing.
        val extauthProviderConfig =
            BuzzAdBenefitBase.getInstance()
                .getConfig()
                .getFeatureConfig(
                    ConfigurableFeature.EXTAUTH_PROVIDER,
                    ExtauthProviderConfig::class.java,
                )
        // The manager receives the fragment's lifecycle along with the context.
        extauthProviderManager =
            extauthProviderConfig?.extauthProviderManagerFactory?.getProviderManager(
                requireContext(),
                lifecycle,
            )

        // With no native ad available at creation, the dialog dismisses itself at once.
        if (viewModel.interstitialNativeAd.value == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view inflated by the base class is kept so it can anchor the point-history message
        // later.
        rootView = super.onCreateView(inflater, container, savedInstanceState)

        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner limits bindNativeAd to times when the view exists.
        viewModel.interstitialNativeAd.observe(viewLifecycleOwner) { bindNativeAd(it) }
    }

    /**
     * Does nothing when either the root view or the provider manager is null; the local copy lets
     * the mutable property be smart-cast after the null check.
     */
    fun requestExtAuthPointHistorySnackBar(nativeAd: NativeAd) {
        val rootView = rootView
        if (rootView != null) {
            extauthProviderManager?.requestPointHistoryMessage(
                rootView,
                nativeAd.ad,
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
