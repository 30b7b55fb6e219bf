/*
 * Base for the opt-in button's behaviour: subclasses supply the label and the click action, and
 * may override init, which does nothing here, to receive the feed unit id and command.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View
import androidx.annotation.Keep

@Keep
abstract class OptInAndShowPopButtonHandler {
    open fun init(
        feedUnitId: String,
        optInAndShowPopCommand: OptInAndShowCommand,
    ) {
    }

    abstract fun getOptInAndShowPopButtonText(context: Context): String

    abstract fun onOptInAndShowPopButtonClick(view: View)
}
