/*
 * The storage side of the overlay's last-shown time, in the whole seconds that TimeService uses.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

/** Where the time the native-to-feed overlay was last shown is kept. */
interface NativeToFeedOverlayDataSource {
    fun loadLastShownTimestamp(): Int

    fun saveLastShownTimestamp(timestamp: Int)
}
