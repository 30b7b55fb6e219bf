/*
 * Sends campaign events to the use cases that call the server, each on the IO scheduler. Beacon
 * calls (impressions, clicks, raw URLs) are fire-and-forget: a failure is only logged and nothing
 * reaches the caller. The reward, reward-event and conversion calls read the user profile from the
 * session repository passed in at call time. Only the reward and conversion calls answer, on the
 * main thread, through a listener.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestConversionCheckUseCase
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardEventUseCase
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardUseCase
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends what happens to a campaign to the ad server: its impression and click URLs, and the
 * reward request, whose result comes back on the main thread.
 */
class CampaignEventDispatcher(
    private val requestEventUrlUseCase: RequestEventUrlUseCase,
    private val requestRewardUseCase: RequestRewardUseCase,
    private val requestRewardEventUseCase: RequestRewardEventUseCase,
    private val requestConversionCheckUseCase: RequestConversionCheckUseCase,
    private val rewardErrorFactory: RewardErrorFactory,
) {
    /**
     * Each URL is a separate request, so one failure does not stop the rest; an empty list sends
     * nothing.
     */
    fun dispatchImpression(ad: Ad) = ad.impressionUrls.forEach(::requestEventUrl)

    // A video's click URL is asked by its player with the user's details (VideoEventDispatcher.fetchVideo), not as a beacon.
    fun dispatchClick(ad: Ad) = (ad.clickBeacons + listOfNotNull(ad.creative.clickUrl.takeIf { ad.creative !is CreativeVideo })).forEach(::requestEventUrl)

    /** Calls beacon URLs of a campaign shown outside a NativeAd (an SDK-rendered ad). */
    fun dispatchEventUrls(urls: List<String>) = urls.forEach(::requestEventUrl)

    /**
     * The token and profile are read when the call is made, not cached. On failure,
     * RewardErrorFactory builds a RewardResult from the throwable, so the listener receives a
     * result either way.
     */
    fun requestReward(ad: Ad, sessionRepository: BuzzAdSessionRepository, listener: (RewardResult) -> Unit) {
        requestRewardUseCase(ad, sessionRepository.userProfile, sessionRepository.authToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener(it) }, { listener(rewardErrorFactory.create(it)) })
    }

    /**
     * There is no observeOn because nothing is handed back; a failure is only logged, together
     * with the event name.
     */
    fun dispatchRewardEvent(ad: Ad, event: String, sessionRepository: BuzzAdSessionRepository) {
        requestRewardEventUseCase(ad, event, sessionRepository.userProfile)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e(TAG, "Reward event $event failed", it) })
    }

    /**
     * A failed check reports false, so a listener gets the same value for "not converted" and for
     * "could not check".
     */
    fun checkConversion(ad: Ad, sessionRepository: BuzzAdSessionRepository, listener: (Boolean) -> Unit) {
        requestConversionCheckUseCase(ad, sessionRepository.userProfile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener(it) }, { listener(false) })
    }

    /**
     * All beacon paths share this; the log line names the URL so that a failed beacon can be
     * traced.
     */
    private fun requestEventUrl(url: String) {
        requestEventUrlUseCase(url)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e(TAG, "Event URL failed: $url", it) })
    }

    private companion object {
        const val TAG = "CampaignEventDispatcher"
    }
}
