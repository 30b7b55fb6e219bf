/*
 * Singleton in-memory map from ad key to VastAd, exposed through RxJava types. Each operation runs
 * when its result is subscribed to: save stores the ad and completes, and load emits the stored ad
 * or fails.
 */
package com.zenvitec.lib.covi.internal.covi.repository

import vast.model.VastAd
import io.reactivex.Completable
import io.reactivex.Single
import java.util.HashMap

internal object VastAdInMemoryRepository: VastAdRepository {
    private val vastAds = HashMap<String, VastAd>()

    override fun load(videoAdKey: String): Single<VastAd> {
        return Single.create { emitter ->
            vastAds[videoAdKey].let {
                if (it == null) {
                    // A missing key fails the Single with IllegalStateException. tryOnError does
                    // not raise if the subscriber has already disposed.
                    emitter.tryOnError(IllegalStateException("VastAd with videoAdKey($videoAdKey) is not found"))
                } else {
                    emitter.onSuccess(it)
                }
            }
        }
    }

    override fun save(videoAdKey: String, vastAd: VastAd): Completable {
        return Completable.create { emitter ->
            vastAds[videoAdKey] = vastAd
            emitter.onComplete()
        }
    }
}
