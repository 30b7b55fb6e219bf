/*
 * Reads the cache on the calling thread, but wraps writes in Completables that run on the IO
 * scheduler, so the blocking commits stay off the caller's thread.
 */
package com.zenvitec.lib.session.data.source

import com.zenvitec.lib.session.data.cache.SessionSharedPreferenceCache
import com.zenvitec.lib.session.domain.model.Session
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler

class SessionCacheDataSource(
    private val cache: SessionSharedPreferenceCache,
    private val ioScheduler: Scheduler,
) {

    fun getSession(): Session? = cache.get()

    fun saveSession(session: Session): Completable {
        // fromAction defers the write until subscription; calling saveSession without subscribing
        // writes nothing.
        return Completable.fromAction { cache.put(session) }.subscribeOn(ioScheduler)
    }

    fun clearSession(): Completable {
        return Completable.fromAction { cache.clear() }.subscribeOn(ioScheduler)
    }

    fun observeSession(): Observable<Session> = cache.observe()
}
