/*
 * Callers command play and pause, report visibility changes, query the playing and visible state,
 * and mark playback as ended.
 */
package com.zenvitec.lib.covi.internal.domain.model

/**
 * Drives one video view: playback, its visibility on screen, and the finished state.
 */
interface VideoController {
    fun pause()
    fun play()
    fun onVisibilityChanged(visible: Boolean)
    fun isPlaying(): Boolean
    fun isVisible(): Boolean
    fun setPlayEnded()
}
