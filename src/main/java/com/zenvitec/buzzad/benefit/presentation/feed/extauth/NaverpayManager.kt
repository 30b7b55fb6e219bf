/*
 * Declares what the feed needs from an external pay account: a login check, opening point history,
 * and a point-history message anchored to a view and ad. That message reports confirmation through
 * PointHistorySnackBarListener.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.extauth

import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

interface NaverpayManager {
    fun isLoggedIn(): Boolean
    fun openPointHistory()
    fun requestPointHistoryMessage(
        view: View,
        nativeAd: NativeAd,
        listener: PointHistorySnackBarListener,
    )
    fun setLifecycleObserver(observer: LifecycleObserver)

    interface PointHistorySnackBarListener {
        fun onConfirm()
    }
}
