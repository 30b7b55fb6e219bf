/*
 * Turns an ad and the user's profile into reward, reward-event and conversion-check calls on
 * CampaignEventServiceApi. Every request body is built by PostRewardParamBuilder with the same
 * appId.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.PostRewardParamBuilder
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Single

/** Reward calls of an ad: the reward itself, reward events, and whether the user converted. */
class RewardDataSourceRetrofit(
    private val api: CampaignEventServiceApi,
    private val paramBuilder: PostRewardParamBuilder,
    private val appId: String,
) {
    /**
     * The response's "result" string is read as a RewardResult name, and a missing key counts as
     * SUCCESS. A name outside the enum makes valueOf throw, which fails the Single.
     */
    fun requestReward(ad: Ad, userProfile: UserProfile, authToken: String?): Single<RewardResult> =
        api.postReward(ad.rewardUrl, paramBuilder.build(appId, ad, userProfile, authToken))
            .map { RewardResult.valueOf(it.optString("result", RewardResult.SUCCESS.name)) }

    /**
     * Sends no reward URL and no auth token, and adds the event under the "event" key. Any
     * successful response maps to true.
     */
    fun requestRewardEvent(ad: Ad, event: String, userProfile: UserProfile): Single<Boolean> =
        api.postReward(null, paramBuilder.build(appId, ad, userProfile, null) + ("event" to event)).map { true }

    /**
     * A response without "converted" reads as false.
     */
    fun requestConversionCheck(ad: Ad, userProfile: UserProfile): Single<Boolean> =
        api.checkConversion(paramBuilder.build(appId, ad, userProfile, null)).map { it.optBoolean("converted") }
}
