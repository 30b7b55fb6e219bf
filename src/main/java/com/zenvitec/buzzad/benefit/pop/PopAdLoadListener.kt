/*
 * A single-method fun interface, so Kotlin callers can pass a lambda.
 */
package com.zenvitec.buzzad.benefit.pop

/** Told once BuzzAdPop.load has finished, whether or not the feed could be preloaded. */
fun interface PopAdLoadListener {
    fun onComplete()
}
