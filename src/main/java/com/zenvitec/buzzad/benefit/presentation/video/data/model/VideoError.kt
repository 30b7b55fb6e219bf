/*
 * Failures of a video's server calls: NetworkType names the call, a connected failure keeps its
 * throwable, and VideoErrorMapper turns each case into a public status.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.model

/** The server calls a video makes. */
enum class NetworkType {
    RequestClickAndFetchVideoItem,
}

/** A failed server call of a video: the user had already taken part, or the network failed. */
sealed class VideoError {
    object AlreadyParticipated : VideoError()

    class NetworkErrorOnConnected(val networkType: NetworkType, val throwable: Throwable) : VideoError()

    class NetworkDisconnected(val networkType: NetworkType) : VideoError()
}
