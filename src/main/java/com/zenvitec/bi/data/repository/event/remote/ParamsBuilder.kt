/*
 * Returns a new map on each call. On a duplicate key the caller's value wins, because Kotlin's map
 * plus keeps the right-hand entry.
 */
package com.zenvitec.bi.data.repository.event.remote

import android.os.Build

/**
 * The fields an upload carries beside its events: the version of the sender, the device, and
 * what the caller adds (read on each upload).
 */
class ParamsBuilder(val version: String, private val extraParams: () -> Map<String, Any>) {
    fun build(): Map<String, Any> =
        mapOf(
            "platform" to "android",
            "os_version" to Build.VERSION.SDK_INT,
            "device_model" to Build.MODEL,
        ) + extraParams()
}
