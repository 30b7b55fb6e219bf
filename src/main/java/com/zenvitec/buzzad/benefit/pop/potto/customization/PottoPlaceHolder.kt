/*
 * getView supplies the view, and updateView receives one of the five State values to redraw it
 * for.
 */
package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.View

/** What the potto shows where no ad shows; it needs a no-argument constructor. */
interface PottoPlaceHolder {
    enum class State {
        DRAWABLE,
        ALREADY_DRAWN,
        LAST_DAY,
        FAILED,
        NEVER_PARTICIPATED,
    }

    fun getView(context: Context): View

    fun updateView(state: State)
}
