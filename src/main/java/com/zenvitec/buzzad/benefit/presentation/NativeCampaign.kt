/*
 * CampaignInteractor's click sends the ad's click only when the campaign is also a NativeAd.
 */
package com.zenvitec.buzzad.benefit.presentation

/** A campaign shown natively in the host's views: its id, its reward and whether the user has taken part. */
interface NativeCampaign {
    val id: Long
    val reward: Int
    val isParticipated: Boolean
}
