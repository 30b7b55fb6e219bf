/*
 * Callbacks for a campaign video's playback and landing; only onError carries data, a
 * VideoErrorStatus plus an optional message.
 */
package com.zenvitec.buzzad.benefit.presentation.video

/** What happens while a campaign's video plays. */
interface VideoEventListener {
    fun onVideoStarted()

    fun onVideoEnded()

    fun onResume()

    fun onPause()

    fun onReplay()

    fun onLanding()

    fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?)
}
