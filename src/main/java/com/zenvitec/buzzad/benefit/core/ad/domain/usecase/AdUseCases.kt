/*
 * Ad use cases. FetchAdUseCase stamps each request with the session's profile and token, maps a
 * failed fetch to AdError, and then runs the ads through the creative supplement service one at a
 * time, keeping those that succeed. The other four classes are thin invoke wrappers that forward
 * to their repositories unchanged.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdsRequest
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.service.CreativeSupplementService
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.lib.BuzzLog
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Fetches a unit's ads for the signed-in user. Each creative is completed by the supplement
 * service; an ad whose creative can't be completed is dropped, and no ad left is EMPTY_RESPONSE.
 */
class FetchAdUseCase(
    private val adRepository: AdRepository,
    private val sessionRepository: BuzzAdSessionRepository,
    private val creativeSupplementService: CreativeSupplementService,
) {
    /**
     * The profile and token are read when fetch is called, not on subscribe, so a later session
     * change is not seen. concatMapMaybe keeps the server's order and supplements creatives one
     * after another; e.g. ads [1,2,3] where 2's update fails yield [1,3].
     */
    fun fetch(unitId: String, count: Int): Single<List<Ad>> =
        adRepository.fetchAds(AdsRequest(unitId, count, sessionRepository.userProfile, sessionRepository.authToken))
            .onErrorResumeNext { error: Throwable -> Single.error(toAdError(error)) }
            .flatMap { ads ->
                Observable.fromIterable(ads)
                    .concatMapMaybe { ad ->
                        creativeSupplementService.update(ad.id.toString(), ad.creative)
                            .map { ad }
                            .doOnError { BuzzLog.d(TAG, "Ad ${ad.id} dropped: ${it.message}") }
                            .toMaybe()
                            .onErrorComplete()
                    }
                    .toList()
            }
            .flatMap { ads -> if (ads.isEmpty()) Single.error(AdError(AdError.AdErrorType.EMPTY_RESPONSE)) else Single.just(ads) }

    /**
     * A non-ApiException keeps its cause wrapped in AdError. Every ApiException type other than a
     * connection timeout becomes SERVER_ERROR.
     */
    private fun toAdError(error: Throwable): AdError =
        when ((error as? ApiException)?.errorType) {
            ApiException.ErrorType.CONNECTION_TIMEOUT -> AdError(AdError.AdErrorType.CONNECTION_TIMEOUT)
            null -> AdError(error)
            else -> AdError(AdError.AdErrorType.SERVER_ERROR)
        }

    private companion object {
        const val TAG = "FetchAdUseCase"
    }
}

class RequestEventUrlUseCase(private val repository: EventUrlRepository) {
    operator fun invoke(url: String): Single<Boolean> = repository.requestEventUrl(url)
}

class RequestRewardUseCase(private val repository: RewardRepository) {
    operator fun invoke(ad: Ad, userProfile: UserProfile, authToken: String?) = repository.requestReward(ad, userProfile, authToken)
}

class RequestRewardEventUseCase(private val repository: RewardRepository) {
    operator fun invoke(ad: Ad, event: String, userProfile: UserProfile) = repository.requestRewardEvent(ad, event, userProfile)
}

class RequestConversionCheckUseCase(private val repository: RewardRepository) {
    operator fun invoke(ad: Ad, userProfile: UserProfile) = repository.requestConversionCheck(ad, userProfile)
}
