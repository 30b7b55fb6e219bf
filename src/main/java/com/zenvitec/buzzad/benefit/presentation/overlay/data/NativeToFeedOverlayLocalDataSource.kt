/*
 * Stores the overlay's last-shown timestamp in a DataStore under one fixed key. It returns 0 when
 * no value has been saved yet.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

import com.zenvitec.buzzad.benefit.core.io.DataStore

class NativeToFeedOverlayLocalDataSource(private val dataStore: DataStore) :
    NativeToFeedOverlayDataSource {

    override fun loadLastShownTimestamp(): Int = dataStore.get(KEY_LAST_SHOWN_TIMESTAMP, Int::class.java) ?: 0

    override fun saveLastShownTimestamp(timestamp: Int) = dataStore.set(KEY_LAST_SHOWN_TIMESTAMP, timestamp)

    companion object {
        private const val KEY_LAST_SHOWN_TIMESTAMP =
            "com.zenvitec.buzzad.benefit.presentation.feedoverlay.KEY_LAST_SHOWN_TIMESTAMP"
    }
}
