/*
 * A fun interface, so a lambda returning a Boolean can implement it.
 */
package com.zenvitec.buzzad.benefit.anonymous

/** Whether the current user has not signed in (the pop then shows its anonymous message). */
fun interface IsAnonymousUsecase {
    fun execute(): Boolean
}
