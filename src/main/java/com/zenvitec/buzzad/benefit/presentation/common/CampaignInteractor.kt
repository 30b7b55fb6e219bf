package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * What a campaign shown outside a NativeAd reports: its impression and click beacons, and the
 * landing page it opens through the launcher (the default one where none is given).
 */
class CampaignInteractor(
    private val context: Context,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher?,
) {
    fun impress(impressionUrls: List<String>) = campaignEventDispatcher.dispatchEventUrls(impressionUrls)

    fun callClickBeacons(clickBeacons: List<String>) = campaignEventDispatcher.dispatchEventUrls(clickBeacons)

    fun click(ad: Ad) {
        callClickBeacons(ad.clickBeacons)
        val landingUrl = ad.creative.landingUrl ?: return
        (launcher ?: DefaultLauncher()).launch(context, LaunchInfo(Uri.parse(landingUrl), ad))
    }
}
