/*
 * Declares the login gate a unit's screen passes through. The factory is given the context and
 * unit id through with, then makes an action whose execute calls the listener. The default factory
 * calls it straight away, and subclasses can read the stored context and unit id to decide
 * otherwise.
 */
package com.zenvitec.buzzad.benefit.presentation.login

import android.content.Context

/** Told once the user may go on: logged in where the app needs a login, else at once. */
fun interface OnLoggedInListener {
    fun onLoggedIn()
}

/** Checks that the user may open a unit's screen, then tells its listener. */
fun interface CheckLoginAction {
    fun execute()
}

/**
 * Makes the login check for one unit. The default one asks for no login: the app's users are
 * known by the profile the app sets, so the check passes at once.
 */
open class CheckLoginActionFactory {
    /**
     * Null until with is called, so a subclass reading these in getCheckLoginAction needs with to
     * have run first.
     */
    protected var context: Context? = null
    protected var unitId: String? = null

    fun with(context: Context, unitId: String): CheckLoginActionFactory = apply {
        this.context = context
        this.unitId = unitId
    }

    /**
     * execute calls the listener synchronously on the caller's thread, each time it is run.
     */
    open fun getCheckLoginAction(onLoggedInListener: OnLoggedInListener): CheckLoginAction =
        CheckLoginAction { onLoggedInListener.onLoggedIn() }
}
