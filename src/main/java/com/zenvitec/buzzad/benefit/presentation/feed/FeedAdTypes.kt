/*
 * Supplies the ad type lists for the feed: a fixed five-type list for home, and an ad-tab list
 * that depends on the home flag and on video support.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.presentation.common.CompatibilityChecker

object FeedAdTypes {
    @JvmStatic
    fun getAdTypesForHome(): List<AdType> {
        return listOf(
            AdType.NATIVE_NON_INCENTIVE,
            AdType.NATIVE_REWARDED_CONTENT,
            AdType.HTML,
            AdType.SDK,
            AdType.SDK_BANNER_LARGE
        )
    }

    @JvmStatic
    fun getSupportedAdTypesForAdTab(homeEnabled: Boolean): List<AdType>? {
        // Returns null, not an empty list, when home is disabled, so callers must handle null.
        if (!homeEnabled) {
            return null
        }

        val supportedAdTypes: MutableList<AdType> =
            ArrayList()
        // VAST goes first only when the device can play video, so the list has either two or three
        // types.
        if (CompatibilityChecker().isVideoAvailable()) {
            supportedAdTypes.add(AdType.VAST)
        }
        supportedAdTypes.add(AdType.NATIVE_INCENTIVE)
        supportedAdTypes.add(AdType.IMAGE)
        return supportedAdTypes
    }
}
