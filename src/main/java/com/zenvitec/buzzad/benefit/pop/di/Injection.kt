/*
 * Holds one PopObjectHolder for the process; the JvmStatic getter lets Java reach it as a static
 * call.
 */
package com.zenvitec.buzzad.benefit.pop.di

/** The pop's objects that live as long as the process. */
object Injection {
    private val popObjectHolder = PopObjectHolder()

    @JvmStatic
    fun getPopObjectsHolder() = popObjectHolder
}
