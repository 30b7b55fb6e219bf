/*
 * Contract for storing and fetching a VastAd by ad key, as an RxJava Completable and Single.
 */
package com.zenvitec.lib.covi.internal.covi.repository

import vast.model.VastAd
import io.reactivex.Completable
import io.reactivex.Single

interface VastAdRepository {
    fun load(videoAdKey: String): Single<VastAd>
    fun save(videoAdKey: String, vastAd: VastAd): Completable
}
