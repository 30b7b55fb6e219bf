/*
 * The three outcomes of a reward: asked for, granted, or failed with a Throwable.
 */
package com.zenvitec.buzzvideo

/** What happens to the reward of a watched video. */
interface VideoRewardEventListener {
    fun onFailure(throwable: Throwable)

    fun onRequested()

    fun onSuccess()
}
