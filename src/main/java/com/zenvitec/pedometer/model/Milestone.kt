package com.zenvitec.pedometer.model

/**
 * A goal of a day's walk: its step count and the points it gives, whether today's steps reached
 * it, and whether its points were given.
 */
data class Milestone(
    val step: Long = 0L,
    val point: Int = 0,
    val reached: Boolean = false,
    val rewarded: Boolean = false,
)
