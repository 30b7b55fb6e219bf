/*
 * Sealed, so a when over PlayerEvents can be exhaustive without an else branch. The object events
 * carry no data and exist once each. The data classes compare by content, so two
 * ProgressChanged(1000, 5000) are equal.
 */
package com.zenvitec.buzzvideo.redux

import com.zenvitec.buzzvideo.model.PlayerError

/** What a video player reports. */
sealed class PlayerEvents {
    object PlayerReady : PlayerEvents()

    object RenderedFirstFrame : PlayerEvents()

    object Paused : PlayerEvents()

    object Resumed : PlayerEvents()

    object Replayed : PlayerEvents()

    data class Playing(val isPlaying: Boolean) : PlayerEvents()

    data class Loading(val isLoading: Boolean) : PlayerEvents()

    data class StartedStateChanged(val started: Boolean) : PlayerEvents()

    data class FinishedStateChanged(val finished: Boolean) : PlayerEvents()

    data class ProgressChanged(val position: Long, val duration: Long) : PlayerEvents()

    data class Error(val playerError: PlayerError, val throwable: Throwable) : PlayerEvents()
}
