package com.zenvitec.lib.unit.domain.model

/**
 * Rewards of a unit: the points one ad pays, and the most a user earns in a day.
 */
data class BenefitSettings(
    val baseReward: Int,
    val dailyRewardLimit: Int,
)
