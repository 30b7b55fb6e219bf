/*
 * Wraps a SimpleExoPlayer that plays an ad response string through the IMA ads extension and turns
 * player callbacks into PlayerEvents on a single ReplaySubject, so a late subscriber still
 * receives every earlier event. Calls must go init, then loadVideoFromTag, then play. When a
 * player already exists, init first calls release, which also clears any loaded media source and
 * tag. The listener attached in init drives four helpers in a fixed order, which keep hasStarted,
 * hasFinished, the progress ticker and the last published progress in step. release resets all of
 * that state but keeps the same event subject.
 */
package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zenvitec.buzzvideo.model.PlayerError
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.PlayerEvents.Error
import com.zenvitec.buzzvideo.redux.PlayerEvents.FinishedStateChanged
import com.zenvitec.buzzvideo.redux.PlayerEvents.Loading
import com.zenvitec.buzzvideo.redux.PlayerEvents.Paused
import com.zenvitec.buzzvideo.redux.PlayerEvents.PlayerReady
import com.zenvitec.buzzvideo.redux.PlayerEvents.Playing
import com.zenvitec.buzzvideo.redux.PlayerEvents.ProgressChanged
import com.zenvitec.buzzvideo.redux.PlayerEvents.RenderedFirstFrame
import com.zenvitec.buzzvideo.redux.PlayerEvents.Replayed
import com.zenvitec.buzzvideo.redux.PlayerEvents.Resumed
import com.zenvitec.buzzvideo.redux.PlayerEvents.StartedStateChanged
import com.zenvitec.lib.BuzzLog
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
import com.google.android.exoplayer2.DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlaybackException.TYPE_REMOTE
import com.google.android.exoplayer2.ExoPlaybackException.TYPE_RENDERER
import com.google.android.exoplayer2.ExoPlaybackException.TYPE_SOURCE
import com.google.android.exoplayer2.ExoPlaybackException.TYPE_UNEXPECTED
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject

import java.io.File
import java.util.concurrent.TimeUnit

class ExoVideoPlayer(
    private val context: Context,
    private val logTag: String = TAG,
    private val adsViewProvider: AdViewProvider? = null
) : VideoPlayer {

    /**
     * Supplies the container and overlay views for ad UI. When it is absent, createMediaSource
     * falls back to a new FrameLayout and an empty overlay list.
     */
    interface AdViewProvider {
        fun getAdViewGroup(): ViewGroup
        fun getAdOverlayViews(): Array<View>
    }

    companion object {
        const val TAG = "ExoVideoPlayer"

        const val MIN_BUFFER_MS = 5_000
        const val MAX_BUFFER_MS = 10_000
        const val PROGRESS_TICK_INTERVAL_MS = 100L
        const val FINAL_PROGRESS_THRESHOLD_MS = 500L
    }

    private var player: SimpleExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null
    /**
     * Never recreated or completed, not even by release, so its buffered history spans every
     * player this object creates, and each new subscriber receives all of it on subscribe.
     */
    private val playerEvents: Subject<PlayerEvents> = ReplaySubject.create()
    private var surfaceView: SurfaceView? = null
    private var hasStarted = false
    private var hasFinished = false
    private var mediaSource: MediaSource? = null
    private var currentTag: String? = null
    private var progressDisposable: Disposable? = null
    /**
     * -1 means no progress has been published since the last track change or release.
     * onTracksChanged reads both values and then resets them to -1.
     */
    private var lastProgressPosition = -1L
    private var lastProgressDuration = -1L

    /**
     * Starts a 100 ms poll once the player is READY and meant to play. The poll keeps running
     * through pauses and buffering; only ENDED or release disposes it. A live ticker is never
     * replaced, so repeated READY callbacks don't stack subscriptions.
     */
    private fun updateProgressTicker(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY && playWhenReady) {
            if (progressDisposable == null || progressDisposable?.isDisposed == true) {
                progressDisposable = Observable.interval(PROGRESS_TICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { player?.currentPosition ?: -1L > 0L }
                    .filter { player?.duration ?: -1L > 0L }
                    .map { Pair<Long?, Long?>(player?.currentPosition, player?.duration) }
                    .distinctUntilChanged()
                    .subscribe({ (position, duration) ->
                        if (position != null && duration != null) {
                            playerEvents.onNext(ProgressChanged(position, duration))
                            // Remembered so onTracksChanged can top up a final progress that the
                            // 100 ms sampling missed.
                            lastProgressPosition = position
                            lastProgressDuration = duration
                        }
                    }, { BuzzLog.e(logTag, it) })
            }
        } else if (playbackState == Player.STATE_ENDED) {
            progressDisposable?.dispose()
            progressDisposable = null
        }
    }

    /**
     * Example: the first READY with playWhenReady true publishes StartedStateChanged(true). A
     * later READY with playWhenReady true, including the return from BUFFERING, publishes Resumed,
     * and READY while paused publishes Paused. IDLE after a start publishes
     * StartedStateChanged(false), so the next READY counts as a fresh start.
     */
    private fun updateStartedState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                if (hasStarted) {
                    hasStarted = false
                    playerEvents.onNext(StartedStateChanged(false))
                }
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    if (!hasStarted) {
                        hasStarted = true
                        playerEvents.onNext(StartedStateChanged(true))
                    } else {
                        playerEvents.onNext(Resumed)
                    }
                } else {
                    playerEvents.onNext(Paused)
                }
            }
        }
    }

    /**
     * ENDED publishes true every time it arrives, even when already finished. Any other state
     * publishes false only once, when leaving the finished state.
     */
    private fun updateFinishedState(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            hasFinished = true
            playerEvents.onNext(FinishedStateChanged(true))
        } else if (hasFinished) {
            hasFinished = false
            playerEvents.onNext(FinishedStateChanged(false))
        }
    }

    private fun publishPlayerReady(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            playerEvents.onNext(PlayerReady)
        }
    }

    override fun init() {
        if (player != null) {
            release()
        }
        // Minimum buffer 5 s and maximum 10 s, with the library's default thresholds for starting
        // playback and for restarting after a rebuffer.
        player = SimpleExoPlayer.Builder(
            context
        )
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        MIN_BUFFER_MS,
                        MAX_BUFFER_MS,
                        DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                    )
                    .createDefaultLoadControl()
            )
            .build()
            .apply {
                addListener(object : Player.EventListener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        BuzzLog.d(logTag, "onIsPlayingChanged($isPlaying)")
                        playerEvents.onNext(Playing(isPlaying))
                    }

                    override fun onLoadingChanged(isLoading: Boolean) {
                        BuzzLog.d(logTag, "onLoadingChanged($isLoading)")
                        playerEvents.onNext(Loading(isLoading))
                    }

                    // Error types outside these four publish nothing.
                    override fun onPlayerError(error: ExoPlaybackException) {
                        when (error.type) {
                            TYPE_SOURCE -> playerEvents.onNext(Error(PlayerError.SOURCE, error))
                            TYPE_RENDERER -> playerEvents.onNext(Error(PlayerError.RENDERER, error))
                            TYPE_UNEXPECTED -> playerEvents.onNext(Error(PlayerError.UNEXPECTED, error))
                            TYPE_REMOTE -> playerEvents.onNext(Error(PlayerError.REMOTE, error))
                        }
                    }

                    // Subscribers see PlayerReady first, then FinishedStateChanged(false) when
                    // leaving the end, then StartedStateChanged, Resumed or Paused from the last
                    // helper.
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        BuzzLog.d("$logTag[${hashCode()}][${player}]", "onPlayerStateChanged(playWhenReady[$playWhenReady], playbackState[$playbackState])")
                        publishPlayerReady(playbackState)
                        updateProgressTicker(playWhenReady, playbackState)
                        updateFinishedState(playbackState)
                        updateStartedState(playWhenReady, playbackState)
                    }

                    override fun onTracksChanged(
                        trackGroup: TrackGroupArray,
                        trackSelections: TrackSelectionArray
                    ) {
                        BuzzLog.d(logTag, "onTracksChanged(trackGroup: $trackGroup)")
                        BuzzLog.d(logTag, "onTracksChanged(trackSelections: $trackSelections)")
                        BuzzLog.d(logTag, "onTracksChanged(lastPublishedProgressPosition: $lastProgressPosition)")
                        BuzzLog.d(logTag, "onTracksChanged(lastPublishedProgressTotalDuration: $lastProgressDuration)")
                        // Example: last published 9,700 of 10,000 gives a gap of 300, which is
                        // under 500, so ProgressChanged(10000, 10000) is sent. At 9,400 the gap is
                        // 600 and nothing is sent. Equal position and duration are also skipped.
                        val position = lastProgressPosition
                        val duration = lastProgressDuration
                        // Publish the final progress when the last published one was just short of the end
                        if (
                            position > 0 && duration > 0
                            && position < duration && duration - position < FINAL_PROGRESS_THRESHOLD_MS
                        ) {
                            playerEvents.onNext(ProgressChanged(duration, duration))
                        }
                        // Reset so the next item's first ticks aren't compared against this item's
                        // values.
                        lastProgressPosition = -1L
                        lastProgressDuration = -1L
                    }
                    // also, can listen to onTimelineChanged

                })
                addVideoListener(object : VideoListener {
                    override fun onRenderedFirstFrame() {
                        BuzzLog.d(logTag, "onRenderedFirstFrame()")
                        playerEvents.onNext(RenderedFirstFrame)
                    }
                })
            }
    }

    override fun stop() {
        // stop(true) resets the player to IDLE and drops its prepared source, so the next play()
        // or prepareIfNotLoaded prepares mediaSource again. The IDLE callback also publishes
        // StartedStateChanged(false) if playback had started.
        player?.stop(true)
    }

    override fun release() {
        // The ticker is disposed before the player goes, so no tick reads a released player. The
        // ads loader is detached from the player before it is released.
        progressDisposable?.dispose()
        progressDisposable = null
        player?.let {
            it.release()
        }
        player = null
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        adsLoader = null
        surfaceView = null
        hasStarted = false
        hasFinished = false
        mediaSource = null
        currentTag = null
        lastProgressPosition = -1L
        lastProgressDuration = -1L
    }

    /**
     * Publishes FinishedStateChanged(true) without the player reaching ENDED. The next callback
     * with any other state publishes false again.
     */
    override fun finish() {
        pause()
        updateFinishedState(Player.STATE_ENDED)
    }

    override fun setVideoView(textureView: TextureView) {
        player?.setVideoTextureView(textureView)
    }

    override fun setVolume(volume: Float) {
        player?.volume = volume
    }

    /**
     * Builds a fresh ads loader on each call, which is why replay reloads through here.
     */
    private fun createMediaSource(tag: String): MediaSource {
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName),
            DefaultBandwidthMeter.Builder(context).build()
        )
        // The previous loader is detached and released before a new one replaces it, so only one
        // loader is tied to the player at a time.
        adsLoader?.let {
            it.setPlayer(null)
            it.release()
        }
        com.zenvitec.lib.BuzzLog.d(logTag, "imaAdsLoader.build. player[$player]")
        // Binds the loader to the current player field. If init has not run yet, the loader gets
        // null.
        adsLoader = ImaAdsLoader
            .Builder(context)
            .buildForAdsResponse(tag).apply {
                setPlayer(player)
            }
        val emptyVastFile = Uri.fromFile(File("//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4"))
        val contentSource = ProgressiveMediaSource
            .Factory(dataSourceFactory)
            .createMediaSource(emptyVastFile)
        // The tag becomes an inline text/xml data URI that the loader reads as the ad response. Ad
        // media loads through the shared disk cache, while the content source uses the uncached
        // dataSourceFactory above.
        return AdsMediaSource(
            contentSource,
            DataSpec(Util.getDataUriForString("text/xml", tag)),
            tag,
            DefaultMediaSourceFactory(VideoCacheUtils.makeCacheDataSourceFactory(context)),
            adsLoader!!,
            object : com.google.android.exoplayer2.ui.AdViewProvider {
                override fun getAdOverlayInfos(): List<AdOverlayInfo> {
                    // With no provider, the zero-length array maps to an empty overlay list.
                    return (adsViewProvider?.getAdOverlayViews() ?: Array(0) { View(context) }).map { AdOverlayInfo(it, AdOverlayInfo.PURPOSE_OTHER) }
                }

                override fun getAdViewGroup(): ViewGroup {
                    // The fallback FrameLayout is created fresh on each call and is never added to
                    // a layout.
                    return adsViewProvider?.getAdViewGroup()
                            ?: FrameLayout(context)
                }

            })
    }

    override fun loadVideoFromUrl(url: String) {
        TODO("not implemented")
    }

    override fun loadVideoFromTag(tag: String) {
        // Only stores the source, without preparing it; play or prepareIfNotLoaded prepares it
        // later.
        mediaSource = createMediaSource(tag)
        currentTag = tag
    }

    override fun prepareIfNotLoaded() {
        player?.let { player ->
            if (player.playbackState == Player.STATE_IDLE) {
                mediaSource?.let {
                    player.prepare(it)
                }
            }
        }
    }

    /**
     * Does nothing without both a player and a loaded tag. Otherwise it restarts from a freshly
     * built source. The stop publishes StartedStateChanged(false), and Replayed follows only when
     * requested.
     */
    override fun replay(callbackNeeded: Boolean) {
        player?.let { player ->
            currentTag?.let { tag ->
                stop()
                loadVideoFromTag(tag) // mediaSource 갱신 필요하다해서 loadVideoFromTag 를 다시 부름.
                player.prepare(mediaSource!!)
                player.playWhenReady = true
                if (callbackNeeded) {
                    playerEvents.onNext(Replayed)
                }
            }
        }
    }

    /**
     * Prepares first if needed, so play() alone is enough after loadVideoFromTag.
     */
    override fun play() {
        prepareIfNotLoaded()
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun getDurationInMs(): Long {
        // -1 when no player exists.
        return player?.duration ?: -1
    }

    override fun getPlayerEvents(): Subject<PlayerEvents> {
        return playerEvents
    }

    override fun getPlayerView(): View? {
        return surfaceView
    }
}
