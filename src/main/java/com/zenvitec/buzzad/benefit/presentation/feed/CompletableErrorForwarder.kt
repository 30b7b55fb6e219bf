/*
 * Forwards an upstream error into a Completable emitter, but drops it once the downstream
 * subscriber has already disposed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import io.reactivex.CompletableEmitter
import io.reactivex.functions.Consumer

internal class CompletableErrorForwarder(private val emitter: CompletableEmitter) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
