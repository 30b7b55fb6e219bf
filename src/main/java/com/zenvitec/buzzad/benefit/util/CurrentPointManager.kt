/*
 * Opens the current-point bottom sheet through ZenvitecBottomSheet, passing the optional
 * BridgePointConfig as a serializable extra under a fixed key.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.Context
import android.os.Bundle
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointBottomSheetFragmentProvider
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointConfig
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet

class CurrentPointManager {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun showCurrentPointDialog(context: Context, config: BridgePointConfig? = null) {
            val extras = Bundle()
            extras.putSerializable("com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG", config)

            ZenvitecBottomSheet.startActivity(
                context,
                BridgePointBottomSheetFragmentProvider::class.java,
                extras,
                true
            )
        }
    }
}
