/*
 * Immutable caller settings for one video ad request; AutoPlay offers three modes, and ON_WIFI
 * depends on the Wi-Fi state.
 */
package com.zenvitec.lib.covi

/**
 * What to request for one video ad: when it may play by itself, and the ad server's placement
 * code and category.
 */
data class BuzzCoviConfig(
    val autoPlay: AutoPlay,
    val pcode: String,
    val category: String,
) {
    enum class AutoPlay {
        ENABLED,
        DISABLED,
        ON_WIFI
    }
}
