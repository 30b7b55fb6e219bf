/*
 * Asks the ConnectivityManager again on every read of isConnected, so the answer is never cached.
 */
package com.zenvitec.buzzad.benefit.presentation.os

import android.content.Context
import android.net.ConnectivityManager

/** The device's network connection as it is now. */
class NetworkStatus(private val context: Context) {
    val isConnected: Boolean
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Gives false when there is no active network, or when it is not yet connected.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
}
