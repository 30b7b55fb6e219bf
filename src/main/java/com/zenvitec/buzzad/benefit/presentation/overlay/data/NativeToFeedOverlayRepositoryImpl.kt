/*
 * Passes timestamp reads and writes straight to the data source and reports a fixed minimum
 * display interval of 60.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.data

import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayRepository

class NativeToFeedOverlayRepositoryImpl(private val dataSource: NativeToFeedOverlayDataSource) :
    NativeToFeedOverlayRepository {

    override fun loadLastShownTimestamp(): Int = dataSource.loadLastShownTimestamp()

    override fun saveLastShownTimestamp(timestamp: Int) {
        dataSource.saveLastShownTimestamp(timestamp)
    }

    override fun loadMinimumDisplayInterval(): Int = 60
}
