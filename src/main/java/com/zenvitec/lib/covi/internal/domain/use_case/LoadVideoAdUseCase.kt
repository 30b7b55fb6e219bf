package com.zenvitec.lib.covi.internal.domain.use_case

import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAd
import com.zenvitec.lib.covi.internal.domain.service.VideoAdService
import q.b.u_2

/**
 * Thin pass-through that adds no caching, retries or validation on top of VideoAdService.
 */
internal class LoadVideoAdUseCase(private val adService: VideoAdService) {
    fun execute(loadVideoAdParams: LoadVideoAdParams): u_2<VideoAd> {
        return adService.loadAd(loadVideoAdParams)
    }
}
