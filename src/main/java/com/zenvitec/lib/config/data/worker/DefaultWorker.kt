/*
 * Calls work() as soon as run() is invoked, not when the Single is subscribed.
 */
package com.zenvitec.lib.config.data.worker

import io.reactivex.Single

internal open class DefaultWorker<T>(
    protected val work: () -> T,
) {

    open fun run(): Single<T> {
        return Single.just(work())
    }
}
