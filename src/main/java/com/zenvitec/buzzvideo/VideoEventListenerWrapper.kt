/*
 * Forwards video playback events to whichever listener the Provider returns at the moment of each
 * event, logging every call at info level first. Because the provider is asked again for each
 * event, the target can change or be cleared after the wrapper is built. When the provider returns
 * null, the event is logged and then dropped.
 */
package com.zenvitec.buzzvideo

import com.zenvitec.buzzvideo.model.VideoError
import com.zenvitec.lib.BuzzLog

class VideoEventListenerWrapper(val provider: Provider) : VideoEventListener {
    companion object {
        const val TAG = "VideoEventListenerWrapper"
    }

    /**
     * Returning null means no listener currently wants events, and the wrapper then skips
     * forwarding.
     */
    interface Provider {
        fun providesVideoEventListener(): VideoEventListener?
    }

    override fun onError(videoError: VideoError) {
        BuzzLog.i(TAG, "VideoEventListener.onError() called with: videoErrorStatus = $videoError")
        provider.providesVideoEventListener()?.onError(videoError)
    }

    override fun onFinished() {
        BuzzLog.i(TAG, "VideoEventListener.onFinished() called")
        provider.providesVideoEventListener()?.onFinished()
    }

    override fun onLanding() {
        BuzzLog.i(TAG, "VideoEventListener.onLanding() called")
        provider.providesVideoEventListener()?.onLanding()
    }

    override fun onPause() {
        BuzzLog.i(TAG, "VideoEventListener.onPause() called")
        provider.providesVideoEventListener()?.onPause()
    }

    override fun onReplay() {
        BuzzLog.i(TAG, "VideoEventListener.onReplay() called")
        provider.providesVideoEventListener()?.onReplay()
    }

    override fun onResume() {
        BuzzLog.i(TAG, "VideoEventListener.onResume() called")
        provider.providesVideoEventListener()?.onResume()
    }

    override fun onStarted() {
        BuzzLog.i(TAG, "VideoEventListener.onStarted() called")
        provider.providesVideoEventListener()?.onStarted()
    }

    /**
     * The volume is passed through unchanged, with no range check here.
     */
    override fun onVolumeChanged(volume: Float) {
        BuzzLog.i(TAG, "VideoEventListener.onVolumeChanged() called. volume: $volume")
        provider.providesVideoEventListener()?.onVolumeChanged(volume)
    }
}
