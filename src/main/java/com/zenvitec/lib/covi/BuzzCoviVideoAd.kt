package com.zenvitec.lib.covi

/**
 * The texts of a loaded video ad, for the caller's own ad layout.
 */
data class BuzzCoviVideoAd(
    val title: String,
    val description: String,
    val iconUrl: String,
    val cta: String,
)
