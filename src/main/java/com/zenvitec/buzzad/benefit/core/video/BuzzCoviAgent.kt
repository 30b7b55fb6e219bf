/*
 * by lazy initialises under a lock, so concurrent first calls share one BuzzCovi.
 */
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.lib.covi.BuzzCovi

/** Hands out the one BuzzCovi of the process, made on first use. */
class BuzzCoviAgent {
    val isIntegrated = true

    private val buzzCovi by lazy { BuzzCovi() }

    fun get(): BuzzCovi = buzzCovi
}
