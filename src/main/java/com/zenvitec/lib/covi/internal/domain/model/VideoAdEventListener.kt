/*
 * Internal counterpart of BuzzCoviVideoAdEventListener, with the same seven callbacks.
 */
package com.zenvitec.lib.covi.internal.domain.model

interface VideoAdEventListener {
    fun onVideoStarted(wasVideoEnded: Boolean)
    fun onVideoEnded()
    fun onResume()
    fun onPause()
    fun onReplay()
    fun onLanding()
    fun onError()
}
