/*
 * Connects a CoviAdPlayerView to the VideoController interface. It registers itself as the view's
 * ad listener and forwards the view's callbacks to a VideoAdEventListener. It also tracks
 * readiness, the ended state, visibility and whether the video was playing before a pause.
 * Readiness and visibility changes re-run the auto-play decision, which either resumes playback or
 * calls pause.
 */
package com.zenvitec.lib.covi.internal.covi.model

import com.zenvitec.lib.covi.internal.domain.model.AutoPlay
import com.zenvitec.lib.covi.internal.domain.model.VideoAdEventListener
import com.zenvitec.lib.covi.internal.domain.model.VideoController
import com.zenvitec.lib.covi.internal.domain.model.WifiStateChecker
import kr.co.dorlaro.coviad.view.CoviAdPlayerView

class CoviVideoController internal constructor(
    coviVideoView: CoviAdPlayerView,
    private val autoPlay: AutoPlay,
    private val listener: VideoAdEventListener,
    private val wifiStateChecker: WifiStateChecker
) : VideoController, CoviAdPlayerView.AdListener2 {
    private val adPlayerView: CoviAdPlayerView = coviVideoView
    private var ready = false
    private var wasPlaying = false
    private var ended = false
    private var visible = false

    init {
        // Registering in init means view callbacks reach this controller from construction on. The
        // fields above are already initialised when it runs.
        adPlayerView.setAdListener(this)
    }

    override fun onError() {
        ready = false
        applyAutoPlay()
        // Clearing wasPlaying means the next ready, visible state is decided by the auto-play
        // setting rather than by resuming the pre-error state.
        wasPlaying = false
        listener.onError()
    }

    override fun onLanding() {
        listener.onLanding()
    }

    override fun onPause() {
        listener.onPause()
    }

    override fun onReadyToPlay() {
        ready = true
        applyAutoPlay()
    }

    override fun onReplay() {
        ended = false
        listener.onReplay()
    }

    override fun onResume() {
        listener.onResume()
    }

    override fun onVideoEnded() {
        ended = true
        listener.onVideoEnded()
    }

    override fun onVideoStarted() {
        // The listener is told whether the previous run had ended, so a restart after the end can
        // be told apart from a first start. The flag is cleared only after that call.
        listener.onVideoStarted(ended)
        ended = false
    }

    override fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
        applyAutoPlay()
    }

    override fun pause() {
        adPlayerView.refreshPauseButton()
    }

    override fun play() {
        // All three conditions must hold, so a call before readiness, while hidden or after the
        // end does nothing.
        if (!ended && ready && visible) {
            adPlayerView.resumePlayback()
        }
    }

    override fun setPlayEnded() {
        // Setting ended stops play and applyAutoPlay from acting until onReplay or onVideoStarted
        // clears it.
        ended = true
        adPlayerView.setAdCompleted(true)
    }

    override fun isPlaying(): Boolean = adPlayerView.isPlaying()

    override fun isVisible(): Boolean = visible

    // Plays or pauses the video depending on readiness, visibility, the previous playing state and the auto-play setting.
    private fun applyAutoPlay() {
        if (!ready) {
            return
        }

        if (ended) {
            return
        }

        if (visible) {
            // A video that was playing when it was last paused here resumes on becoming visible,
            // whatever the auto-play setting is.
            if (wasPlaying) {
                play()
                return
            }
            // Example: with ON_WIFI and Wi-Fi off, canAutoPlay is false, so a visible video that
            // was not playing falls through to the pause below.
            val canAutoPlay = when (autoPlay) {
                AutoPlay.ENABLED -> true
                AutoPlay.DISABLED -> false
                AutoPlay.ON_WIFI -> wifiStateChecker.isWifiEnabled()
            }
            if (canAutoPlay) {
                play()
                return
            }
        }
        // This is reached when the video is hidden or auto-play is not allowed. The playing state
        // is recorded before pausing, so a later visible call can resume it.
        wasPlaying = isPlaying()
        pause()
    }
}
