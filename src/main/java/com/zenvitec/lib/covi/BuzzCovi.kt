/*
 * BuzzCovi wires its four use cases itself in init, building each service from factories around
 * providers of two in-memory repositories, one for ads and one for play status. loadAd turns the
 * caller's config and profile into LoadVideoAdParams, waits up to ten seconds and reports the
 * outcome to BuzzCoviAdLoadListener. loadView works on the ad loaded under the same key. It builds
 * a player view with an event listener that records a finished video and with a Wi-Fi check, then
 * hands the view and a BuzzCoviVideoController to BuzzCoviViewLoadListener.
 */
package com.zenvitec.lib.covi

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.zenvitec.lib.covi.internal.covi.repository.VastAdRepository
import com.zenvitec.lib.covi.internal.covi.service.CoviVideoAdService_Factory
import com.zenvitec.lib.covi.internal.covi.service.CoviVideoViewService_Factory
import com.zenvitec.lib.covi.internal.di.BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory
import com.zenvitec.lib.covi.internal.di.BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory
import com.zenvitec.lib.covi.internal.domain.model.AutoPlay
import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.LoadVideoViewParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAdEventListener
import com.zenvitec.lib.covi.internal.domain.model.VideoAdInvalidParameterException
import com.zenvitec.lib.covi.internal.domain.model.VideoAdNoFillException
import com.zenvitec.lib.covi.internal.domain.model.WifiStateChecker
import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository
import com.zenvitec.lib.covi.internal.domain.use_case.ApplyPersistentVideoStatusUseCase
import com.zenvitec.lib.covi.internal.domain.use_case.ApplyPersistentVideoStatusUseCase_Factory
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoAdUseCase
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoAdUseCase_Factory
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoViewUseCase
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoViewUseCase_Factory
import com.zenvitec.lib.covi.internal.domain.use_case.UpdatePersistentVideoStatusUseCase
import com.zenvitec.lib.covi.internal.domain.use_case.UpdatePersistentVideoStatusUseCase_Factory
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Provider
import kr.co.dorlaro.coviad.view.CoviAdPlayerView

/**
 * Loads VAST video ads by key and makes player views for them. Ads and finished states are kept
 * in memory for the process, so every BuzzCovi instance sees the same ones.
 */
class BuzzCovi {
    companion object {
        /**
         * A load that takes longer than this fails through the timeout and is reported as
         * ErrorType.TIMEOUT.
         */
        private const val LOAD_TIMEOUT_SECONDS = 10L
    }

    /**
     * These are assigned by BuzzCovi_MembersInjector inside init, so they are set before any
     * public method can run.
     */
    internal lateinit var loadVideoAdUseCase: LoadVideoAdUseCase
    internal lateinit var loadVideoViewUseCase: LoadVideoViewUseCase<Context, CoviAdPlayerView>
    internal lateinit var applyPersistentVideoStatusUseCase: ApplyPersistentVideoStatusUseCase
    internal lateinit var updatePersistentVideoStatusUseCase: UpdatePersistentVideoStatusUseCase

    init {
        // Each get() goes through the module factory again, so what is shared between calls
        // depends on that factory, not on this lambda.
        val adRepository = Provider<VastAdRepository> {
            BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory.create().get()
        }
        val statusRepository = Provider<PersistentVideoStatusRepository> {
            BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory.create().get()
        }
        // injectMembers assigns one use case from each of these factories to the matching lateinit
        // field.
        BuzzCovi_MembersInjector.create(
            LoadVideoAdUseCase_Factory.create { CoviVideoAdService_Factory.create(adRepository).get() },
            LoadVideoViewUseCase_Factory.create { CoviVideoViewService_Factory.create(adRepository).get() },
            ApplyPersistentVideoStatusUseCase_Factory.create(statusRepository),
            UpdatePersistentVideoStatusUseCase_Factory.create(statusRepository),
        ).injectMembers(this)
    }

    /**
     * Requests an ad and keeps it under videoAdKey for loadView. The listener is called on the main
     * thread.
     */
    fun loadAd(
        videoAdKey: String,
        config: BuzzCoviConfig,
        profile: BuzzCoviProfile,
        listener: BuzzCoviAdLoadListener,
    ) {
        // A null adId is sent as an empty string. Gender is mapped value by value in an exhaustive
        // when, so a new gender stops compilation until it is mapped.
        val params = LoadVideoAdParams(
            videoAdKey,
            config.pcode,
            config.category,
            toAutoPlay(config.autoPlay),
            profile.age,
            when (profile.gender) {
                BuzzCoviProfile.Gender.MALE -> LoadVideoAdParams.Gender.MALE
                BuzzCoviProfile.Gender.FEMALE -> LoadVideoAdParams.Gender.FEMALE
            },
            profile.adId ?: "",
        )
        // The order matters. timeout counts from subscription and raises TimeoutException, and
        // observeOn comes after it, so results, errors and the timeout all reach the listener on
        // the main thread.
        loadVideoAdUseCase.execute(params)
            .timeout(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { videoAd ->
                    listener.onLoaded(
                        BuzzCoviVideoAd(videoAd.title, videoAd.description, videoAd.iconUrl, videoAd.callToAction)
                    )
                },
                { throwable ->
                    val type = when (throwable) {
                        is TimeoutException -> BuzzCoviVideoAdError.ErrorType.TIMEOUT
                        is VideoAdInvalidParameterException -> BuzzCoviVideoAdError.ErrorType.INVALID_PARAMETER
                        is VideoAdNoFillException -> BuzzCoviVideoAdError.ErrorType.NO_FILL
                        else -> BuzzCoviVideoAdError.ErrorType.UNKNOWN
                    }
                    // The type is chosen by exception class, with any class not listed becoming
                    // UNKNOWN, and throwable.message may be null.
                    listener.onError(BuzzCoviVideoAdError(type, throwable.message))
                }
            )
    }

    /**
     * Makes a player view for the ad loaded under videoAdKey. Playing it to the end is remembered
     * for the key, so applyPersistentVideoStatus on a later view shows its end screen.
     */
    fun loadView(
        context: Context,
        videoAdKey: String,
        autoPlay: BuzzCoviConfig.AutoPlay,
        listener: BuzzCoviViewLoadListener,
        eventListener: BuzzCoviVideoAdEventListener,
        applicationContext: Context,
    ) {
        // Forwards every callback to eventListener unchanged, except the end of a video, which is
        // recorded first.
        val videoAdEventListener = object : VideoAdEventListener {
            override fun onVideoStarted(wasVideoEnded: Boolean) = eventListener.onVideoStarted(wasVideoEnded)

            override fun onVideoEnded() {
                // Recorded before the caller hears of it, so the status is already stored when
                // eventListener.onVideoEnded runs.
                updatePersistentVideoStatusUseCase.updateVideoPlayEnded(videoAdKey, true)
                eventListener.onVideoEnded()
            }

            override fun onResume() = eventListener.onResume()

            override fun onPause() = eventListener.onPause()

            override fun onReplay() = eventListener.onReplay()

            override fun onLanding() = eventListener.onLanding()

            override fun onError() = eventListener.onError()
        }
        // Evaluated on every call, not once. With no active network the info is null and the
        // answer false; only a Wi-Fi network type gives true.
        val wifiStateChecker = WifiStateChecker {
            val connectivityManager =
                applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
        }
        val params = LoadVideoViewParams(context, videoAdKey, toAutoPlay(autoPlay), videoAdEventListener, wifiStateChecker)
        // Unlike loadAd, there is no timeout or thread switch here, so listener runs on whatever
        // thread the use case emits on.
        loadVideoViewUseCase.execute(params)
            .subscribe(
                { (videoView, videoController) ->
                    listener.onLoaded(
                        videoView,
                        BuzzCoviVideoController(videoAdKey, videoController, applyPersistentVideoStatusUseCase)
                    )
                },
                { throwable ->
                    listener.onError(
                        BuzzCoviVideoViewError(BuzzCoviVideoViewError.ErrorType.UNKNOWN, throwable.message, throwable)
                    )
                }
            )
    }

    /**
     * A one-to-one mapping onto the internal AutoPlay; because the when is exhaustive, compilation
     * fails if BuzzCoviConfig.AutoPlay gains a value.
     */
    private fun toAutoPlay(autoPlay: BuzzCoviConfig.AutoPlay) = when (autoPlay) {
        BuzzCoviConfig.AutoPlay.ENABLED -> AutoPlay.ENABLED
        BuzzCoviConfig.AutoPlay.DISABLED -> AutoPlay.DISABLED
        BuzzCoviConfig.AutoPlay.ON_WIFI -> AutoPlay.ON_WIFI
    }

    /**
     * onLoaded receives only the title, description, icon URL and call to action, copied from the
     * loaded ad.
     */
    interface BuzzCoviAdLoadListener {
        fun onLoaded(videoAd: BuzzCoviVideoAd)
        fun onError(videoAdError: BuzzCoviVideoAdError)
    }

    interface BuzzCoviViewLoadListener {
        fun onLoaded(videoView: View, videoController: BuzzCoviVideoController)
        fun onError(videoAdError: BuzzCoviVideoViewError)
    }
}
