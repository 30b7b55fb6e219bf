/*
 * Domain contracts the use cases call: fetch ads for an AdsRequest, fire an event URL, and make
 * the three reward calls. Each returns a Single that does nothing until subscribed.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.repository

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import io.reactivex.Single

/** One ad request: the unit, how many ads, and who asks. */
class AdsRequest(val unitId: String, val count: Int, val userProfile: UserProfile, val authToken: String?)

interface AdRepository {
    fun fetchAds(request: AdsRequest): Single<List<Ad>>
}

interface EventUrlRepository {
    fun requestEventUrl(url: String): Single<Boolean>
}

/**
 * Its three methods have exactly the signatures of RewardDataSourceRetrofit's public methods.
 */
interface RewardRepository {
    fun requestReward(ad: Ad, userProfile: UserProfile, authToken: String?): Single<RewardResult>

    fun requestRewardEvent(ad: Ad, event: String, userProfile: UserProfile): Single<Boolean>

    fun requestConversionCheck(ad: Ad, userProfile: UserProfile): Single<Boolean>
}
