/*
 * Maps the reward call's inputs to the field names the server expects; a missing token or id stays
 * in the map as a null value rather than being dropped.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/** The fields a reward call sends: which app, unit and ad, for which user and session. */
class PostRewardParamBuilder {
    fun build(appId: String, ad: Ad, userProfile: UserProfile, authToken: String?): Map<String, Any?> = mapOf(
        "app_id" to appId,
        "unit_id" to ad.unitId,
        "ad_id" to ad.id,
        "reward" to ad.reward,
        "user_id" to userProfile.userId,
        "ifa" to userProfile.adId,
        "session_key" to authToken,
    )
}
