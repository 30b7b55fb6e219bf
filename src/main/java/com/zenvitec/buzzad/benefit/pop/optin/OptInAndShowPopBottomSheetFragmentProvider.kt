/*
 * Supplies the opt-in fragment as bottom-sheet content and hands it the given args, from which the
 * fragment reads its feed unit id.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider

class OptInAndShowPopBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
    override fun getFragment(
        context: Context,
        args: Bundle?,
    ): Fragment = OptInAndShowPopFragment.newInstance().apply { arguments = args }
}
