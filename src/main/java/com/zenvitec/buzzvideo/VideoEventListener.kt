/*
 * Plain callbacks: onError carries a VideoError whose cause may be null, and onVolumeChanged
 * carries the new volume.
 */
package com.zenvitec.buzzvideo

import com.zenvitec.buzzvideo.model.VideoError

/** What happens while a video plays. */
interface VideoEventListener {
    fun onError(videoError: VideoError)

    fun onFinished()

    fun onLanding()

    fun onPause()

    fun onReplay()

    fun onResume()

    fun onStarted()

    fun onVolumeChanged(volume: Float)
}
