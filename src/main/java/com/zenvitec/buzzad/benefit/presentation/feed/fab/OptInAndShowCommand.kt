/*
 * Declares the floating button's action as an interface with an enabled check and an execute call
 * that takes the feed unit, plus an empty event class that marks a successful opt-in.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context

/**
 * What the feed's floating button does: opt the user in to the pop and show it. The pop part
 * provides it; the button hides while the pop is already on.
 */
interface OptInAndShowCommand {
    fun isEnabled(): Boolean

    fun execute(context: Context, feedUnitId: String)
}

/** Published on the component's bus when the user opted in to the pop from the feed. */
class OptInAndShowPopSuccessEvent
