package com.zenvitec.buzzresource.bottomsheet

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/** Makes the fragment a ZenvitecBottomSheet shows; it is made by class name, so it needs a no-argument constructor. */
interface ZenvitecBottomSheetFragmentProvider {
    fun getFragment(context: Context, args: Bundle?): Fragment
}
