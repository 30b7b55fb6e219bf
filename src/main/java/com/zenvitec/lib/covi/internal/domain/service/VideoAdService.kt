/*
 * Defines the contract for loading a video ad from its parameters as an RxJava Single.
 */
package com.zenvitec.lib.covi.internal.domain.service

import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAd
import io.reactivex.Single

interface VideoAdService {
    fun loadAd(params: LoadVideoAdParams): Single<VideoAd>
}
