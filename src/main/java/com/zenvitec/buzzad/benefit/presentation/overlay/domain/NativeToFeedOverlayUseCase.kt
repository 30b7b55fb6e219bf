package com.zenvitec.buzzad.benefit.presentation.overlay.domain

import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.di.FeedUnitId
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog

/**
 * Returns whether NativeToFeedOverlay is eligible or not according to the below conditions.
 * Is FeedUnitId set?
 * Has the minimum display interval passed since it was last shown?
 * Was the native ad impressed and clicked, with a creative that is neither VAST nor VIDEO?
 */
class NativeToFeedOverlayUseCase(
    private val nativeToFeedOverlayRepository: NativeToFeedOverlayRepository,
    private val timeService: TimeService,
    @FeedUnitId private val feedUnitId: String?
) {

    /**
     * An elapsed time equal to the interval counts as passed, e.g. interval 60 and elapsed 60 is
     * eligible.
     */
    private fun isTimestampEligible(timestamp: Int): Boolean {
        val elapsedTime = timeService.getElapsedTimeFrom(timestamp)
        return elapsedTime >= nativeToFeedOverlayRepository.loadMinimumDisplayInterval()
    }

    private fun isCreativeEligible(creative: Creative?): Boolean {
        // A null creative is ineligible, as are VAST and VIDEO types.
        return creative != null && creative.type != Creative.Type.VAST && creative.type != Creative.Type.VIDEO
    }

    private fun isNativeAdEligible(nativeAd: NativeAd?): Boolean {
        return nativeAd != null && nativeAd.isImpressed && nativeAd.isClicked && isCreativeEligible(nativeAd.ad.creative)
    }

    /**
     * All three checks are evaluated on every call so that each one is logged, even when an
     * earlier check fails.
     */
    fun canUseNativeToFeedOverlay(nativeAd: NativeAd?): Boolean {
        val feedUnitIdEligible = feedUnitId != null
        val timestampEligible = isTimestampEligible(nativeToFeedOverlayRepository.loadLastShownTimestamp())
        val nativeAdEligible = isNativeAdEligible(nativeAd)
        BuzzLog.d(
            TAG,
            "feedUnitId: $feedUnitId isTimestampEligible: $timestampEligible isNativeAdEligible:$nativeAdEligible"
        )
        return feedUnitIdEligible && timestampEligible && nativeAdEligible
    }

    /**
     * Saving the current time makes the next check wait out the minimum interval.
     */
    fun updateLastShownTimestamp() {
        nativeToFeedOverlayRepository.saveLastShownTimestamp(timeService.getCurrentTimestamp())
    }

    companion object {
        private const val TAG = "NativeToFeedOverlayUseCase"
    }
}
