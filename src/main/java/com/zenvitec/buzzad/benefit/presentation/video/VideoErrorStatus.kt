/*
 * Reasons handed to VideoEventListener.onError; VideoErrorMapper never produces
 * PLAY_ERROR_UNKNOWN.
 */
package com.zenvitec.buzzad.benefit.presentation.video

/** Why a video or its reward went wrong, as VideoEventListener is told. */
enum class VideoErrorStatus {
    PLAY_ERROR_UNKNOWN,
    ALREADY_PARTICIPATED,
    NETWORK_ERROR,
    NETWORK_DISCONNECTED,
}
