package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Carries out a campaign's click for a view that shows it: the campaign gets its click (beacons
 * and landing page), then the view's own reaction runs.
 */
class CampaignInteractor(private val context: Context) {
    fun click(nativeCampaign: NativeCampaign?, onClicked: () -> Unit) {
        (nativeCampaign as? NativeAd)?.onClicked(context)
        onClicked()
    }
}
