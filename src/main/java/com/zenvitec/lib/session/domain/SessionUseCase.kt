/*
 * Wraps SessionRepositoryImpl for callers: each reactive call passes through observeOn, which
 * changes only the thread that results and errors arrive on, not where the repository's work runs.
 * getSession is the one synchronous call and returns on the caller's thread.
 */
package com.zenvitec.lib.session.domain

import com.zenvitec.lib.session.data.repository.SessionRepositoryImpl
import com.zenvitec.lib.session.domain.model.Session
import com.zenvitec.lib.session.domain.model.SessionRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * The session of the app's user: results are delivered on the main scheduler.
 */
class SessionUseCase(
    private val repository: SessionRepositoryImpl,
    private val mainScheduler: Scheduler,
) {

    /**
     * The stored session when it is the request's user's, else a new one from the server (then
     * stored, and reported to observeSession).
     */
    fun requestSession(request: SessionRequest): Single<Session> {
        return repository.getSession(request).observeOn(mainScheduler)
    }

    /** The stored session, or null before the first request or after clearSession. */
    fun getSession(): Session? = repository.getCachedSession()

    /**
     * Completes on the main scheduler once the repository has cleared; errors arrive there too.
     */
    fun clearSession(): Completable = repository.clearSession().observeOn(mainScheduler)

    /** Each new session stored from now on, by this or any other use case on the same store. */
    fun observeSession(): Observable<Session> = repository.observeSession().observeOn(mainScheduler)
}
