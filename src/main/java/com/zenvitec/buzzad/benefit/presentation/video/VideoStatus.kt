/*
 * Immutable snapshot of one flag, whether sound was off, read through isMuted.
 */
package com.zenvitec.buzzad.benefit.presentation.video

/** What a campaign's video was left at: whether its sound was off. */
class VideoStatus(private val muted: Boolean) {
    fun isMuted(): Boolean = muted
}
