/*
 * Hands the bottom-sheet host a fragment that shows the point title, name and unit as centred
 * text.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider

/** The sheet of the user's current points: the title and the point name and unit the app set. */
class BridgePointBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
    /**
     * The args become the fragment's arguments, which the fragment system keeps when the fragment
     * is recreated, so onCreateView reads the config from them.
     */
    override fun getFragment(context: Context, args: Bundle?): Fragment = BridgePointFragment().apply { arguments = args }

    class BridgePointFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // No arguments, or no config under EXTRA_CONFIG, gives null and the default title; a
            // value of another type under that key makes the cast throw.
            val config = arguments?.getSerializable(EXTRA_CONFIG) as BridgePointConfig?
            val userContext = BuzzAdBenefitBase.getInstance().core.getUserContextUsecase()
            return TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                // A null point name or unit is dropped, so the text runs one to three lines; for
                // example, it shows just the title and unit when the name is null.
                text = listOfNotNull(config?.title ?: getString(R.string.bz_bridge_point_title), userContext.pointName, userContext.pointUnit)
                    .joinToString("\n")
            }
        }
    }

    companion object {
        const val EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG"
    }
}
