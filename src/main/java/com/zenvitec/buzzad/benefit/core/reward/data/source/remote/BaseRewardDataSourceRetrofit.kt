package com.zenvitec.buzzad.benefit.core.reward.data.source.remote

import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import io.reactivex.Single

/** Base rewards the user can still get in a unit, as the server counts them. */
class BaseRewardDataSourceRetrofit(private val api: BaseRewardServiceApi) {
    fun fetchAvailableRewards(appId: String, unitId: String, userId: String?): Single<Int> =
        api.fetchBaseRewards(mapOf("app_id" to appId, "unit_id" to unitId, "user_id" to userId)).map { it.optInt("available_reward") }
}
