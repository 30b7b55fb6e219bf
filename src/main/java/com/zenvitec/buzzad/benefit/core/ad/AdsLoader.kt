/*
 * Turns the fetch use case's result into listener callbacks. It returns the subscription so that
 * the caller can dispose of it and stop a pending answer from arriving.
 */
package com.zenvitec.buzzad.benefit.core.ad

import android.content.Context
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchAdUseCase
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.Ad
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a unit's ads off the main thread and answers on it. Its fields come from the base
 * component (BuzzAdBenefitBaseComponent.inject).
 */
class AdsLoader {
    /**
     * These are lateinit, so they must be injected before load(); reading one before injection
     * throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var appId: String
    lateinit var buzzAdSessionRepository: BuzzAdSessionRepository
    lateinit var fetchAdUseCase: FetchAdUseCase

    interface OnAdsLoadedListener {
        fun onAdsLoaded(ads: List<Ad>)

        fun onAdsLoadFailed(error: AdError)
    }

    /**
     * Every failure reaches the listener as an AdError: an AdError passes through unchanged, and
     * anything else is wrapped with type UNKNOWN.
     */
    fun load(unitId: String, count: Int, listener: OnAdsLoadedListener): Disposable =
        fetchAdUseCase.fetch(unitId, count)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(listener::onAdsLoaded) { listener.onAdsLoadFailed(it as? AdError ?: AdError(it)) }
}
