/*
 * A caller drives playback through these methods and watches it through getPlayerEvents. Because
 * that stream is a Subject, whoever holds it can also push events into it. Videos come either from
 * a URL or from an ad tag, and getPlayerView may return null.
 */
package com.zenvitec.buzzvideo.player

import android.view.TextureView
import android.view.View
import com.zenvitec.buzzvideo.redux.PlayerEvents
import io.reactivex.subjects.Subject

/** A video player: it loads a video or an ad tag, plays it, and publishes what happens as PlayerEvents. */
interface VideoPlayer {
    fun init()

    fun stop()

    fun release()

    fun finish()

    fun setVideoView(textureView: TextureView)

    fun setVolume(volume: Float)

    fun loadVideoFromUrl(url: String)

    fun loadVideoFromTag(tag: String)

    fun prepareIfNotLoaded()

    fun replay(callbackNeeded: Boolean)

    fun play()

    fun pause()

    fun getDurationInMs(): Long

    fun getPlayerEvents(): Subject<PlayerEvents>

    fun getPlayerView(): View?
}
