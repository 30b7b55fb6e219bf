/*
 * Contract between a media view and the component that draws a campaign's creative: loading its
 * image, sizing it by an aspect ratio along one fixed axis, its creative type and scale, and the
 * campaign, interactor and reward listener pushed in as they change. Every update setter takes a
 * nullable value.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener

/** What a MediaView shows a campaign's creative through, and how it is told about the campaign. */
interface MediaViewComponent {
    enum class AspectRatioType {
        WIDTH_FIXED,
        HEIGHT_FIXED,
    }

    fun loadMediaImage(imageUrl: String?)

    fun setAspectRatio(aspectRatio: Double)

    fun setAspectRatioType(aspectRatioType: AspectRatioType)

    fun setCreativeType(creativeType: Creative.Type?)

    fun setScaleValue(scaleX: Float, scaleY: Float)

    fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?)

    /**
     * Takes the campaign as a NativeCampaign, which NativeAd implements, so a native ad can be
     * passed directly.
     */
    fun updateNativeCampaign(nativeCampaign: NativeCampaign?)

    fun updateRewardEventListener(rewardEventListener: RewardEventListener?)

    /** A click on the campaign; landingRequired when it would have left for the landing page. */
    fun onClicked(landingRequired: Boolean)
}
