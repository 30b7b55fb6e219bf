/*
 * Cuts milliseconds down to whole seconds. Elapsed time is now minus the given timestamp, so a
 * timestamp in the future gives a negative result.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.domain

/** The wall clock in whole seconds since 1970, the unit the overlay's timestamps and interval are in. */
class TimeService {
    fun getCurrentTimestamp(): Int = (System.currentTimeMillis() / 1000).toInt()

    fun getElapsedTimeFrom(timestamp: Int): Int = getCurrentTimestamp() - timestamp
}
