/*
 * Implements the three ad-domain repository interfaces by passing each call unchanged to its
 * remote data source. Domain code depends only on the interfaces, while the network classes stay
 * in the data layer. No caching, mapping or error handling happens here, so results and errors are
 * exactly those of the data source.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository

import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdsRequest
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile

class AdRepositoryImpl(private val remote: AdRemoteDataSourceRetrofit) : AdRepository {
    /**
     * Returns the data source's Single as it is; the request runs only on subscription, on
     * whatever scheduler the subscriber chooses.
     */
    override fun fetchAds(request: AdsRequest) = remote.fetchAds(request)
}

class EventUrlRepositoryImpl(private val remote: EventUrlDataSourceRetrofit) : EventUrlRepository {
    /**
     * Emits true on success, as the data source maps it.
     */
    override fun requestEventUrl(url: String) = remote.requestEventUrl(url)
}

class RewardRepositoryImpl(private val remote: RewardDataSourceRetrofit) : RewardRepository {
    /**
     * The token may be null; it is forwarded as it is.
     */
    override fun requestReward(ad: Ad, userProfile: UserProfile, authToken: String?) = remote.requestReward(ad, userProfile, authToken)

    override fun requestRewardEvent(ad: Ad, event: String, userProfile: UserProfile) = remote.requestRewardEvent(ad, event, userProfile)

    override fun requestConversionCheck(ad: Ad, userProfile: UserProfile) = remote.requestConversionCheck(ad, userProfile)
}
