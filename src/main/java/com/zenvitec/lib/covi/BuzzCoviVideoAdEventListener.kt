/*
 * The caller implements this; none of the seven callbacks has a default body, so each one must be
 * overridden.
 */
package com.zenvitec.lib.covi

/**
 * Playback events of a video view made by BuzzCovi.loadView.
 */
interface BuzzCoviVideoAdEventListener {
    /**
     * wasVideoEnded is true when this start follows a finished playback (a replay).
     */
    fun onVideoStarted(wasVideoEnded: Boolean)
    fun onVideoEnded()
    fun onResume()
    fun onPause()
    fun onReplay()
    fun onLanding()
    fun onError()
}
