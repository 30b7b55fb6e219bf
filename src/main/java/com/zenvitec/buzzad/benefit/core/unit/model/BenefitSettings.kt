package com.zenvitec.buzzad.benefit.core.unit.model

/** A unit's rewards as the component uses them: the base reward of an ad and the daily limit (0: none set). */
data class BenefitSettings(
    val baseReward: Int = 0,
    val dailyRewardLimit: Int = 0,
)
