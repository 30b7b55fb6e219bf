package com.zenvitec.lib.covi.internal.domain.service

import com.zenvitec.lib.covi.internal.domain.model.LoadVideoAdParams
import com.zenvitec.lib.covi.internal.domain.model.VideoAd
import q.b.u_2

/**
 * LoadVideoAdUseCase passes its params straight through to loadAd.
 */
interface VideoAdService {
    fun loadAd(params: LoadVideoAdParams): u_2<VideoAd>
}
