package com.zenvitec.buzzad.benefit.core.reward.data.repository

import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit

class BaseRewardRepositoryImpl(private val remote: BaseRewardDataSourceRetrofit) {
    fun fetchAvailableRewards(appId: String, unitId: String, userId: String?) = remote.fetchAvailableRewards(appId, unitId, userId)
}
