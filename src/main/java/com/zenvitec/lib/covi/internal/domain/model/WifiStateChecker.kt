/*
 * A fun interface, so a lambda that returns the current Wi-Fi state is enough.
 */
package com.zenvitec.lib.covi.internal.domain.model

/**
 * Asked each time ON_WIFI auto-play is decided.
 */
fun interface WifiStateChecker {
    fun isWifiEnabled(): Boolean
}
