package com.zenvitec.buzzresource.bottomsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** The bottom-sheet behaviour of a sheet that holds a view pager of lists. */
class ZenvitecViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V>()
