/*
 * Reward-flow counterpart to VideoEventListenerWrapper: each reward callback is logged and then
 * forwarded to the listener the Provider returns at that moment. The callback is dropped when the
 * provider gives null.
 */
package com.zenvitec.buzzvideo

import com.zenvitec.lib.BuzzLog

class VideoRewardEventListenerWrapper(val provider: Provider) : VideoRewardEventListener {
    interface Provider {
        fun providesVideoRewardEventListener(): VideoRewardEventListener?
    }

    companion object {
        const val TAG = "VideoRewardEventListenerWrapper"
    }

    /**
     * The log line contains only the throwable's toString, not its stack trace, while the
     * throwable itself is passed on intact.
     */
    override fun onFailure(throwable: Throwable) {
        BuzzLog.i(TAG, "VideoRewardEventListener.onFailure() called. $throwable")
        provider.providesVideoRewardEventListener()?.onFailure(throwable)
    }

    override fun onRequested() {
        BuzzLog.i(TAG, "VideoRewardEventListener.onRequested() called")
        provider.providesVideoRewardEventListener()?.onRequested()
    }

    override fun onSuccess() {
        BuzzLog.i(TAG, "VideoRewardEventListener.onSuccess() called")
        provider.providesVideoRewardEventListener()?.onSuccess()
    }
}
