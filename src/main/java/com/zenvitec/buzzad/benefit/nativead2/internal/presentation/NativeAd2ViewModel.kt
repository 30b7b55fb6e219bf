/*
 * Binds native ads taken from a pool to one view and keeps replacing them as the view asks for
 * more. bind fetches the first ad, and bindNativeAdRecursive swaps it into the view, wraps it in a
 * NativeAd2 and reports onNext. When the view signals readiness, the pool's auto-refresh flag
 * decides whether another ad is fetched and bound the same way or the chain ends with onComplete.
 * Events from the attached NativeAd are relayed through an adapter, and every listener callback is
 * posted to the main looper. The attached nativeAd2 and the disposables are shared state, and
 * dispose ends both and clears the listener lists.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2EventListener
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2StateChangedListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.lib.BuzzLog
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class NativeAd2ViewModel {
    /**
     * Null before the first bind and briefly between detach and attach; while null, relayed ad
     * events are dropped.
     */
    private var nativeAd2: NativeAd2? = null
    private val disposables = CompositeDisposable()

    private val nativeAd2EventListeners: ArrayList<NativeAd2EventListener> = ArrayList()
    private val nativeAd2StateChangedListeners: ArrayList<NativeAd2StateChangedListener> = ArrayList()

    /**
     * Each callback reads nativeAd2 when the posted runnable runs, not when the event arrives, so
     * listeners get whichever wrapper is attached at that moment.
     */
    private val nativeAdEventListenerAdapter = object : NativeAdEventListener {
        override fun onClicked(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    nativeAd2EventListeners.forEach { it.onClicked(nativeAd2) }
                }
            }
        }

        override fun onImpressed(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    nativeAd2EventListeners.forEach { it.onImpressed(nativeAd2) }
                }
            }
        }

        override fun onParticipated(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    nativeAd2EventListeners.forEach { it.onParticipated(nativeAd2) }
                }
            }
        }

        override fun onRewardRequested(nativeAd: NativeAd) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    nativeAd2EventListeners.forEach { it.onRewardRequested(nativeAd2) }
                }
            }
        }

        override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {
            Handler(Looper.getMainLooper()).post {
                nativeAd2?.let { nativeAd2 ->
                    nativeAd2EventListeners.forEach { it.onRewarded(nativeAd2, nativeAdRewardResult ?: RewardResult.UNKNOWN_ERROR) }
                }
            }
        }
    }

    /**
     * The caller must detach the previous ad first; otherwise the old NativeAd keeps the adapter
     * registered and its events reach listeners as the new wrapper.
     */
    private fun attachNativeAd(nativeAd2ViewComponents: NativeAd2ViewComponents, nativeAd: NativeAd): NativeAd2 {
        val newNativeAd2 = NativeAd2(nativeAd)
        nativeAd2 = newNativeAd2
        nativeAd.addNativeAdEventListener(nativeAdEventListenerAdapter)
        nativeAd2ViewComponents.bindNativeAd(nativeAd)
        return newNativeAd2
    }

    internal fun notifyComplete() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onComplete")
        // Posting runs listeners on the main thread, queued behind any notifications posted
        // earlier.
        Handler(Looper.getMainLooper()).post {
            nativeAd2StateChangedListeners.forEach { it.onComplete() }
        }
    }

    private fun notifyError(e: AdError) {
        BuzzLog.e(TAG, "[Native 2.0] NativeAd2StateChangedListener onError(${e.adErrorType.name})")
        Handler(Looper.getMainLooper()).post {
            nativeAd2StateChangedListeners.forEach { it.onError(e) }
        }
    }

    private fun notifyNext(nativeAd2: NativeAd2) {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onNext")
        Handler(Looper.getMainLooper()).post {
            nativeAd2StateChangedListeners.forEach { it.onNext(nativeAd2) }
        }
    }

    /**
     * The success path of a refresh calls this again with the new ad, so each call replaces the
     * previous binding and continues the chain one ad at a time.
     */
    internal fun bindNativeAdRecursive(
        pool: NativeAd2PoolInternal,
        adKey: Int,
        nativeAd: NativeAd,
        components: NativeAd2ViewComponents
    ) {
        // Unbinding must come before detaching, because unbindView finds the old ad through
        // nativeAd2, which detachNativeAd clears.
        unbindView(components)
        detachNativeAd()

        val nativeAd2 = attachNativeAd(components, nativeAd)

        // A new listener object is created per binding, so loadRequested starts as false for each
        // ad.
        components.nativeAd2View.setNativeAd2ViewEventListener(object : NativeAd2ViewEventListener {
            // Guards against loading the next ad more than once for this binding.
            private var loadRequested: Boolean = false

            override fun readyForLoadNextAd() {
                if (loadRequested) {
                    return
                }
                loadRequested = true

                // With auto-refresh on, onRequested is sent and the refreshed ad is bound. With it
                // off, the empty Maybe reaches the completion handler. A refresh failure also ends
                // with onComplete rather than onError, so only a failed first fetch in bind
                // reports an error.
                pool.isAutoRefreshEnabled()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapMaybe { isAutoRefreshEnabled ->
                        if (isAutoRefreshEnabled) {
                            this@NativeAd2ViewModel.notifyRequested()
                            pool.refreshNativeAd(adKey).toMaybe()
                        } else {
                            Maybe.create<NativeAd> { it.onComplete() }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { nativeAd ->
                            bindNativeAdRecursive(pool, adKey, nativeAd, components)
                        },
                        { e ->
                            val adError = AdError(e)
                            BuzzLog.e(
                                TAG,
                                "[Native 2.0] refreshNativeAd() is failed. adErrorType: ${adError.adErrorType.name}"
                            )
                            notifyComplete()
                        },
                        {
                            BuzzLog.d(TAG, "[Native 2.0] isAutoRefreshEnabled is false.")
                            notifyComplete()
                        },
                    ).also { disposables.add(it) }
            }
        })

        // Sent only after the view listener is set, so the view can already request the next ad
        // when listeners react.
        notifyNext(nativeAd2)
    }

    internal fun notifyRequested() {
        BuzzLog.d(TAG, "[Native 2.0] NativeAd2StateChangedListener onRequested")
        Handler(Looper.getMainLooper()).post {
            nativeAd2StateChangedListeners.forEach { it.onRequested() }
        }
    }

    private fun detachNativeAd() {
        nativeAd2?.nativeAd?.removeNativeAdEventListener(nativeAdEventListenerAdapter)
        nativeAd2 = null
    }

    fun bind(
        pool: NativeAd2PoolInternal,
        adKey: Int,
        nativeAd2ViewComponents: NativeAd2ViewComponents
    ) {
        // onRequested is queued before the first ad is fetched.
        notifyRequested()
        pool.getNativeAd(adKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bindNativeAdRecursive(pool, adKey, it, nativeAd2ViewComponents) },
                {
                    val adError = AdError(it)
                    BuzzLog.e(
                        TAG,
                        "[Native 2.0] getNativeAd() is failed. adErrorType: ${adError.adErrorType.name}"
                    )
                    // Failure here ends the flow without any ad bound, and no retry is made.
                    notifyError(adError)
                },
            ).also { disposables.add(it) }
    }

    /**
     * Only the currently attached ad is disposed. After dispose, RxJava's CompositeDisposable
     * disposes any subscription added later, so a later bind or refresh delivers nothing.
     */
    fun dispose() {
        nativeAd2?.nativeAd?.dispose()
        disposables.dispose()

        nativeAd2EventListeners.clear()
        nativeAd2StateChangedListeners.clear()
    }

    /**
     * The list allows duplicates, so a listener added twice is called twice per notification.
     */
    fun addNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        nativeAd2StateChangedListeners.add(nativeAd2StateChangedListener)
    }

    fun removeNativeAd2StateChangedListener(nativeAd2StateChangedListener: NativeAd2StateChangedListener) {
        // Removes one occurrence only.
        nativeAd2StateChangedListeners.remove(nativeAd2StateChangedListener)
    }

    fun addNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        nativeAd2EventListeners.add(nativeAd2EventListener)
    }

    fun removeNativeAd2EventListener(nativeAd2EventListener: NativeAd2EventListener) {
        nativeAd2EventListeners.remove(nativeAd2EventListener)
    }

    /**
     * Does nothing when no ad is attached.
     */
    internal fun unbindView(nativeAd2ViewComponents: NativeAd2ViewComponents) {
        nativeAd2?.nativeAd?.let { nativeAd ->
            nativeAd2ViewComponents.unbindNativeAd(nativeAd)
        }
    }

    companion object {
        private const val TAG = "NativeAd2ViewModel"
    }
}
