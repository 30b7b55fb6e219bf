/*
 * The domain's view of the stored last-shown time and the minimum interval, both in whole seconds,
 * used to decide whether the overlay may show again.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

/** When the native-to-feed overlay was last shown, and how long it waits before it shows again. */
interface NativeToFeedOverlayRepository {
    fun loadLastShownTimestamp(): Int

    fun saveLastShownTimestamp(timestamp: Int)

    fun loadMinimumDisplayInterval(): Int
}
