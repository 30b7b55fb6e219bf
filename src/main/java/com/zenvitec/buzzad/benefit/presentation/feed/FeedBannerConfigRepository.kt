/*
 * Stores a single banner placement id in the "banner_config" preferences and turns it into a
 * BuzzBannerConfig only when the id is non-empty, so callers get null rather than a config with a
 * blank placement.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.buzzad.benefit.presentation.PreferenceHelper
import com.zenvitec.buzzbanner.BuzzBannerConfig

class FeedBannerConfigRepository(context: Context) {
    private val prefs: SharedPreferences = PreferenceHelper.getPrefs(context, "banner_config")

    /**
     * When the key has never been written this returns an empty string, which getBannerConfig
     * treats as no placement.
     */
    fun getBannerPlacementId(): String = prefs.getString("banner_placement_id", "") as String

    fun setBannerPlacementId(placementId: String?) {
        // A null id is stored as an empty string, so passing null switches the banner off for
        // getBannerConfig.
        PreferenceHelper.setValue(prefs, "banner_placement_id", placementId ?: "")
    }

    fun getBannerConfig(): BuzzBannerConfig? {
        val bannerPlacementId = getBannerPlacementId()
        if (bannerPlacementId.isNotEmpty()) {
            return BuzzBannerConfig.Builder()
                .placementId(bannerPlacementId)
                .build()
        }
        return null
    }

    companion object
}
