/*
 * The unit answer as Gson reads it. Every field is nullable, so a missing number is null rather
 * than 0, and a missing settings block is null as a whole.
 */
package com.zenvitec.lib.apiclient.feature.unit

import com.google.gson.annotations.SerializedName

data class UnitResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("benefit_settings") val benefitSettings: BenefitSettingsResponse?,
    @SerializedName("lock_screen_settings") val lockScreenSettings: LockScreenSettingsResponse?,
)

data class BenefitSettingsResponse(
    @SerializedName("base_reward") val baseReward: Int?,
    @SerializedName("daily_reward_limit") val dailyRewardLimit: Int?,
)

data class LockScreenSettingsResponse(
    @SerializedName("unlock_reward") val unlockReward: Int?,
    @SerializedName("landing_reward") val landingReward: Int?,
)
