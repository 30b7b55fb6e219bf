/*
 * Inputs for one view of a loaded ad; Context is a type parameter, so this model names no Android
 * type.
 */
package com.zenvitec.lib.covi.internal.domain.model

data class LoadVideoViewParams<Context>(
    val context: Context,
    val videoAdKey: String,
    val autoPlay: AutoPlay,
    val eventListener: VideoAdEventListener,
    val wifiStateChecker: WifiStateChecker,
)
