package com.zenvitec.lib.covi.internal.domain.service

import com.zenvitec.lib.covi.internal.domain.model.LoadVideoViewParams
import com.zenvitec.lib.covi.internal.domain.model.VideoController
import io.reactivex.Single

interface VideoViewService<Context, View> {
    /**
     * Yields the View together with a VideoController, both inside one Single.
     */
    fun loadView(params: LoadVideoViewParams<Context>): Single<Pair<View, VideoController>>
}
