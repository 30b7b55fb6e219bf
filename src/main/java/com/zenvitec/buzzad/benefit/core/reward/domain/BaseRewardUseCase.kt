/*
 * Adds the app id, fixed at construction, to each base reward request and reorders the caller's
 * arguments for the repository. Feed fetch and claim are subscribed on the io scheduler, while
 * getAvailableReward sets none, so its caller must subscribe off the main thread.
 */
package com.zenvitec.buzzad.benefit.core.reward.domain

import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.models.BaseReward
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The base reward the user can still get in a unit. */
class BaseRewardUseCase(private val appId: String, private val repository: BaseRewardRepositoryImpl) {
    fun getAvailableReward(unitId: String, userId: String?): Single<Int> = repository.fetchAvailableRewards(appId, unitId, userId)

    /** The base reward for opening a feed, asked off the main thread. */
    fun fetchFeedBaseReward(userId: String?, adId: String?, userDeviceId: Int, unitId: String): Single<BaseReward> =
        repository.fetchFeedBaseReward(appId, unitId, userId, adId, userDeviceId).subscribeOn(Schedulers.io())

    fun requestBaseReward(userId: String?, adId: String?, userDeviceId: Int, unitId: String, baseReward: BaseReward): Completable =
        repository.requestBaseReward(appId, unitId, userId, adId, userDeviceId, baseReward).subscribeOn(Schedulers.io())
}
