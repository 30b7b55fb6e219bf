/*
 * getFragment gets the sheet's context and its start extras; args may be null, so an
 * implementation has to cope with a missing Bundle.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Makes the fragment a ZenvitecBottomSheet shows. The sheet creates the provider from its class
 * (so it needs a no-argument constructor) and passes the extras it was started with.
 */
interface ZenvitecBottomSheetFragmentProvider {
    fun getFragment(context: Context, args: Bundle?): Fragment
}
