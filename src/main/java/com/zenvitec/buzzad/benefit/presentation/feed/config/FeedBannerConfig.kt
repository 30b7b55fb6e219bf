package com.zenvitec.buzzad.benefit.presentation.feed.config

/** The feed's ad-network banner rows as the remote config ("adn_banner") sets them: on or off, and every how many rows. */
data class FeedBannerConfig(
    val enabled: Boolean = false,
    val interval: Int = 0,
)
