/*
 * Null-safe checks on a Player: a null player counts as muted but not finished, and only a
 * SimpleExoPlayer at volume zero counts as muted.
 */
package com.zenvitec.buzzvideo.player.exo

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

object VideoUtils {
    fun isMuted(player: Player?): Boolean {
        if (player == null) {
            return true
        }
        return (player is SimpleExoPlayer) && (player.volume == 0f)
    }

    fun isVideoFinished(player: Player?): Boolean {
        if (player == null) {
            return false
        }
        return if (player.getPlaybackState() == Player.STATE_ENDED) {
            // ENDED alone is not enough; the position must also reach the duration.
            player.getCurrentPosition() >= player.getDuration()
        } else false
    }
}
