/*
 * Shows an SDK-rendered ad in an interstitial bottom sheet, using the renderer and Ad pair held in
 * the view model's interstitialSdkAd. onCreate dismisses the dialog when no such pair exists.
 * onViewCreated observes the pair and creates a CampaignInteractor for each emission. setAdView
 * hands the layout's views to the renderer through an AdnViewBinder and routes clicks to the ad's
 * click beacons. An impression is reported only when there is no saved state.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.SdkAdClickListener
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.CtaView

class FeedSdkAdBottomSheetDialog : FeedInterstitialAdBottomSheetDialog() {
    private fun setAdView(
        renderer: SdkRenderer,
        ad: Ad,
        campaignInteractor: CampaignInteractor,
    ) {
        // The binder gives each layout view a role in the renderer: media holder, description and
        // media container, plus icon, title, CTA and sponsored layout.
        var viewBinder =
            AdnViewBinder
                .Builder(
                    requireView().findViewById<FrameLayout>(R.id.mediaViewContainerHolder),
                    requireView().findViewById<TextView>(R.id.descriptionTextView),
                    requireView().findViewById<FrameLayout>(R.id.mediaViewContainer),
                ).setProfileIconView(requireView().findViewById<ImageView>(R.id.iconView))
                .setProfileNameTextView(requireView().findViewById<TextView>(R.id.titleTextView))
                .setCtaView(requireView().findViewById<CtaView>(R.id.ctaView))
                .setSponsoredLayout(requireView().findViewById<LinearLayout>(R.id.sponsoredLayout))
                .setSdkAdClickListener(
                    object : SdkAdClickListener {
                        // Each click the SDK reports sends the ad's clickBeacons through the
                        // interactor from the current emission.
                        override fun onAdClicked(view: View) {
                            campaignInteractor.callClickBeacons(ad.clickBeacons)
                        }
                    },
                ).build()

        // Rendering fills the bound views, and images load through BuzzImageLoader.
        renderer.render(viewBinder, BuzzImageLoader(requireContext()))

        // With a CTA, only the action text is set, and passing null clears the reward image and
        // reward text; without a CTA, the view is hidden.
        if (ad.callToAction != null) {
            requireView().findViewById<CtaView>(R.id.ctaView).setCallToActionText(ad.callToAction)
            requireView().findViewById<CtaView>(R.id.ctaView).showRewardImage(null)
            requireView().findViewById<CtaView>(R.id.ctaView).setRewardText(null)
        } else {
            requireView().findViewById<CtaView>(R.id.ctaView).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (viewModel.interstitialSdkAd.value == null) {
            dismiss()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The destructuring (renderer, ad) needs the emitted value to provide component1 and
        // component2.
        viewModel.interstitialSdkAd.observe(viewLifecycleOwner) { (renderer, ad) ->
            val campaignInteractor =
                CampaignInteractor(
                    requireContext(),
                    BuzzAdBenefitBase
                        .getInstance()
                        .getCore()
                        .campaignEventDispatcher,
                    null,
                )

            setAdView(renderer, ad, campaignInteractor)

            // savedInstanceState is null only on a first creation, so recreating the view does not
            // resend impressionUrls, but every emission on a fresh view does send them.
            if (savedInstanceState == null) {
                campaignInteractor.impress(ad.impressionUrls)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
