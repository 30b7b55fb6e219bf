/*
 * Builds a player view and its controller for an ad already stored in the repository. It loads the
 * VastAd by key, creates a CoviAdPlayerView in the given context, configures it and wraps it in a
 * CoviVideoController. If no VastAd is stored for the key, the Single fails and no view is
 * created.
 */
package com.zenvitec.lib.covi.internal.covi.service

import android.content.Context
import com.zenvitec.lib.covi.internal.covi.model.CoviVideoController
import com.zenvitec.lib.covi.internal.covi.repository.VastAdRepository
import com.zenvitec.lib.covi.internal.domain.model.LoadVideoViewParams
import com.zenvitec.lib.covi.internal.domain.model.VideoController
import com.zenvitec.lib.covi.internal.domain.service.VideoViewService
import vast.model.VastAd
import io.reactivex.Single
import kr.co.dorlaro.coviad.view.CoviAdPlayerView

internal class CoviVideoViewService(
    private val adRepository: VastAdRepository
) : VideoViewService<Context, CoviAdPlayerView> {
    private val mapper: Mapper = Mapper()

    override fun loadView(loadVideoViewParams: LoadVideoViewParams<Context>): Single<Pair<CoviAdPlayerView, VideoController>> {
        return adRepository.load(loadVideoViewParams.videoAdKey)
            .map { vastAd -> createViewAndController(loadVideoViewParams, vastAd) }
    }

    private fun createViewAndController(
        params: LoadVideoViewParams<Context>,
        vastAd: VastAd
    ): Pair<CoviAdPlayerView, VideoController> {
        val videoView = CoviAdPlayerView(params.context)
        videoView.apply {
            setVastAd(vastAd)
            setPlaytype(mapper.map(params.autoPlay))
            // The view's own visibility check is turned off. The controller's visible flag, set
            // through onVisibilityChanged, gates playback instead.
            setSkipEnabled(false)
            setVisibilityCheckEnabled(false)
        }
        // Constructing the controller registers it as the view's ad listener. It gets the same
        // auto-play setting that was given to the view as a play type.
        val videoController = CoviVideoController(videoView, params.autoPlay, params.eventListener, params.wifiStateChecker)
        return Pair(videoView, videoController)
    }
}
