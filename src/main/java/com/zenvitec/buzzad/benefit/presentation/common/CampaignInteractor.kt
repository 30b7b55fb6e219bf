package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * What a campaign reports: its impression and click beacons, and the landing page it opens
 * through the launcher (the default one where none is given). For a view that shows a NativeAd,
 * click(campaign, onClicked) gives the ad its click, then runs the view's own reaction.
 */
class CampaignInteractor(
    private val context: Context,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher?,
) {
    constructor(context: Context) : this(context, BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, null)

    fun impress(impressionUrls: List<String>) = campaignEventDispatcher.dispatchEventUrls(impressionUrls)

    fun callClickBeacons(clickBeacons: List<String>) = campaignEventDispatcher.dispatchEventUrls(clickBeacons)

    fun click(ad: Ad) {
        callClickBeacons(ad.clickBeacons)
        val landingUrl = ad.creative.landingUrl ?: return
        (launcher ?: DefaultLauncher()).launch(context, LaunchInfo(Uri.parse(landingUrl), ad))
    }

    fun click(nativeCampaign: NativeCampaign?, onClicked: () -> Unit) {
        (nativeCampaign as? NativeAd)?.onClicked(context)
        onClicked()
    }
}
