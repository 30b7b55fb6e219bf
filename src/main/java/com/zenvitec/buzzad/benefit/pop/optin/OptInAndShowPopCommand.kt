/*
 * Plugs the pop opt-in flow into OptInAndShowCommand: execute opens the opt-in bottom sheet for a
 * feed unit, and isEnabled reports stored opt-in plus overlay permission.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand

/**
 * A class provides methods for implementing [OptInAndShowCommand].
 */
class OptInAndShowPopCommand(private val dataStore: DataStore, private val context: Context): OptInAndShowCommand {
    /**
     * Uses the caller's context rather than the constructor one; the intent already has
     * FLAG_ACTIVITY_NEW_TASK.
     */
    override fun execute(context: Context, feedUnitId: String) {
        context.startActivity(OptInAndShowPopActivity.getIntent(context, feedUnitId))
    }

    /**
     * A new manager is built on every call; the state lives in dataStore, so nothing is cached
     * here.
     */
    override fun isEnabled(): Boolean {
        return BuzzAdPopOptInManager(dataStore).isPopEnabledAndHasPermission(context)
    }

}
