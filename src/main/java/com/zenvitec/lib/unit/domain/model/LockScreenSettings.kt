package com.zenvitec.lib.unit.domain.model

/**
 * Rewards of a lock-screen unit: for unlocking past an ad, and for opening it.
 */
data class LockScreenSettings(
    val unlockReward: Int,
    val landingReward: Int,
)
