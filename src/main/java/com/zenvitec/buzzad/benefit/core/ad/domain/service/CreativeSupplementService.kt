/*
 * Contract that FetchAdUseCase runs on every creative. There, only whether the returned Single
 * succeeds matters: a failure drops the ad.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.service

import com.zenvitec.buzzad.benefit.core.models.Creative
import io.reactivex.Single

/** Completes a creative whose content comes from another SDK (a Covi video) before it is shown. */
interface CreativeSupplementService {
    fun init()

    fun update(nativeAdId: String, creative: Creative): Single<Creative>
}
