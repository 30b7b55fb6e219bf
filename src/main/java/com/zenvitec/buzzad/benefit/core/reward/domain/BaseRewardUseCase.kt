package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl
import io.reactivex.Single

/** The base reward the user can still get in a unit. */
class BaseRewardUseCase(private val appId: String, private val repository: BaseRewardRepositoryImpl) {
    fun getAvailableReward(unitId: String, userId: String?): Single<Int> = repository.fetchAvailableRewards(appId, unitId, userId)
}
