/*
 * Forwards every base reward call straight to the remote source, with no caching or changes, so
 * each call reaches the server; it only narrows the full BaseReward package name in
 * requestBaseReward.
 */
package com.zenvitec.buzzad.benefit.core.reward.data.repository

import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit

class BaseRewardRepositoryImpl(private val remote: BaseRewardDataSourceRetrofit) {
    fun fetchAvailableRewards(appId: String, unitId: String, userId: String?) = remote.fetchAvailableRewards(appId, unitId, userId)

    fun fetchFeedBaseReward(appId: String, unitId: String, userId: String?, adId: String?, deviceId: Int) =
        remote.fetchFeedBaseReward(appId, unitId, userId, adId, deviceId)

    fun requestBaseReward(appId: String, unitId: String, userId: String?, adId: String?, deviceId: Int, baseReward: com.zenvitec.buzzad.benefit.core.models.BaseReward) =
        remote.requestBaseReward(appId, unitId, userId, adId, deviceId, baseReward)
}
