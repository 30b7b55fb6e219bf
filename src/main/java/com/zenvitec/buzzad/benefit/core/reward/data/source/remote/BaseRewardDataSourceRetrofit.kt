/*
 * Turns base reward calls into request parameters for BaseRewardServiceApi and reads the few
 * fields needed from the JSON reply. Null user or ad ids are left out of the request, since
 * JsonHttp drops null values.
 */
package com.zenvitec.buzzad.benefit.core.reward.data.source.remote

import com.zenvitec.buzzad.benefit.core.models.BaseReward
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import io.reactivex.Completable
import io.reactivex.Single

/** Base rewards the user can still get in a unit, as the server counts them. */
class BaseRewardDataSourceRetrofit(private val api: BaseRewardServiceApi) {
    fun fetchAvailableRewards(appId: String, unitId: String, userId: String?): Single<Int> =
        api.fetchBaseRewards(mapOf("app_id" to appId, "unit_id" to unitId, "user_id" to userId)).map { it.optInt("available_reward") }

    /** The base reward the user may claim for opening the feed now (amount 0: none). */
    fun fetchFeedBaseReward(appId: String, unitId: String, userId: String?, adId: String?, deviceId: Int): Single<BaseReward> =
        api.fetchBaseRewards(mapOf("app_id" to appId, "unit_id" to unitId, "user_id" to userId, "ifa" to adId, "device_id" to deviceId))
            .map { json -> json.optJSONObject("base_reward")?.let { BaseReward(it.optLong("id"), it.optInt("amount")) } ?: BaseReward(0, 0) }

    /**
     * Only the reward's id is sent, as base_reward_id; the reply body is discarded, and any
     * successful status completes the Completable.
     */
    fun requestBaseReward(appId: String, unitId: String, userId: String?, adId: String?, deviceId: Int, baseReward: BaseReward): Completable =
        api.postBaseReward(
            mapOf("app_id" to appId, "unit_id" to unitId, "user_id" to userId, "ifa" to adId, "device_id" to deviceId, "base_reward_id" to baseReward.id),
        ).ignoreElement()
}
