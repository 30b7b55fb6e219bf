/*
 * Loads a video ad. It builds an AdConfig from the request parameters, runs VastLoader inside a
 * Single, stores the resulting VastAd under the ad key and then maps it to a VideoAd. Because the
 * VideoAd is emitted only after the save completes, a later repository load by the same key can
 * find the VastAd. Load failures are logged and turned into domain exceptions by Mapper.
 */
package com.zenvitec.lib.covi.internal.covi.service

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.internal.covi.repository.VastAdRepository
import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAd
import com.zenvitec.lib.covi.internal.domain.service.VideoAdService
import covi.vast.AdConfig
import covi.vast.VastLoader
import vast.model.VastAd
import vast.model.VastAdError
import io.reactivex.Single

internal class CoviVideoAdService(private val adRepository: VastAdRepository) : VideoAdService {
    companion object {
        private const val LOG_TAG = "CoviVideoAdServiceImpl"
        private const val ENVIRONMENT = "prod"
    }

    private val mapper: Mapper = Mapper()

    override fun loadAd(loadVideoAdParams: LoadVideoAdParams): Single<VideoAd> {
        // The save runs only after a successful load. If the load or the save fails, the error
        // propagates and no VideoAd is emitted.
        return loadAdFromSdk(loadVideoAdParams)
            .flatMap { vastAd -> saveAndReturnVastAd(loadVideoAdParams, vastAd) }
            .map { vastAd -> mapVastAdToVideoAd(vastAd) }
    }

    private fun loadAdFromSdk(params: LoadVideoAdParams): Single<VastAd> {
        val config = AdConfig.Builder().apply {
            withType(ENVIRONMENT)
            withPcode(params.pcode)
            withCategory(params.category)
            // ON_WIFI is sent with the same play-type code as DISABLED.
            withPlaytype(mapper.map(params.autoPlay))
            withAge(params.age)
            withGender(mapper.map(params.gender))
            withAdid(params.adId)
        }.build()

        // The loader starts only when the Single is subscribed to, and each subscription starts a
        // new load.
        return Single.create { emitter ->
            VastLoader(config).load(object : VastLoader.LoadListener {
                override fun onLoadSuccess(vastAd: VastAd) {
                    emitter.onSuccess(vastAd)
                }

                override fun onLoadFailure(adError: VastAdError) {
                    logLoadError(adError)
                    // tryOnError avoids raising if the subscriber has already disposed before the
                    // failure arrives.
                    emitter.tryOnError(mapper.map(adError))
                }
            })
        }
    }

    private fun logLoadError(adError: VastAdError) {
        BuzzLog.e(LOG_TAG, "${adError.errorCode}: ${adError.errorMessage}")
    }

    private fun saveAndReturnVastAd(loadVideoAdParams: LoadVideoAdParams, vastAd: VastAd): Single<VastAd> {
        // andThen emits the same VastAd once the save completes.
        return adRepository.save(loadVideoAdParams.videoAdKey, vastAd)
            .andThen(Single.just(vastAd))
    }

    private fun mapVastAdToVideoAd(vastAd: VastAd): VideoAd {
        return mapper.map(vastAd)
    }
}
