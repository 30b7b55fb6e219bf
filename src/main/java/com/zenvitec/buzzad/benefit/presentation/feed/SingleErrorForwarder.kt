/*
 * Forwards an upstream error into a Single emitter, but drops it once the downstream subscriber
 * has already disposed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

internal class SingleErrorForwarder<T>(private val emitter: SingleEmitter<T>) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
