/*
 * Turns a video's failed server call into the status VideoEventListener receives.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.data.model.VideoError

object VideoErrorMapper {
    /**
     * Exhaustive over the sealed VideoError, so a new subclass won't compile until it gets a
     * branch here.
     */
    fun transform(videoError: VideoError): VideoErrorStatus = when (videoError) {
        is VideoError.AlreadyParticipated -> VideoErrorStatus.ALREADY_PARTICIPATED
        is VideoError.NetworkErrorOnConnected -> VideoErrorStatus.NETWORK_ERROR
        is VideoError.NetworkDisconnected -> VideoErrorStatus.NETWORK_DISCONNECTED
    }
}
