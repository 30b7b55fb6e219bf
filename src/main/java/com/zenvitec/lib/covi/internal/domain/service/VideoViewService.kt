package com.zenvitec.lib.covi.internal.domain.service

import com.zenvitec.lib.covi.internal.domain.model.LoadVideoViewParams
import com.zenvitec.lib.covi.internal.domain.model.VideoController
import q.b.u_2

interface VideoViewService<Context, View> {
    /**
     * Yields the View together with a VideoController, both inside one u_2.
     */
    fun loadView(params: LoadVideoViewParams<Context>): u_2<Pair<View, VideoController>>
}
