/*
 * Answers session lookups from the preference cache first, and from the server only when the
 * cached session is absent or belongs to another user; clearing and observing go straight to the
 * cache.
 */
package com.zenvitec.lib.session.data.repository

import com.zenvitec.lib.session.data.source.SessionCacheDataSource
import com.zenvitec.lib.session.data.source.SessionRemoteDataSource
import com.zenvitec.lib.session.domain.model.Session
import com.zenvitec.lib.session.domain.model.SessionRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class SessionRepositoryImpl(
    private val sessionCacheDataSource: SessionCacheDataSource,
    private val sessionRemoteDataSource: SessionRemoteDataSource,
) {

    /**
     * The cached session when it belongs to the request's user (looked up on subscription);
     * otherwise a new one from the server, stored before it is handed on.
     */
    fun getSession(request: SessionRequest): Single<Session> {
        // defer reads the cache at each subscription rather than at the call, so a session saved
        // in between is still seen.
        return Single.defer {
            val cached = sessionCacheDataSource.getSession()
            // Example: with user u1 cached, a request for u2 goes to the server, while a request
            // for u1 returns the cached session with no call.
            if (cached != null && cached.userId == request.userId) {
                Single.just(cached)
            } else {
                // The session is emitted only after the save completes, so a failed save fails the
                // whole Single.
                sessionRemoteDataSource.requestSession(request)
                    .flatMap { session -> sessionCacheDataSource.saveSession(session).toSingleDefault(session) }
            }
        }
    }

    fun getCachedSession(): Session? = sessionCacheDataSource.getSession()

    fun clearSession(): Completable = sessionCacheDataSource.clearSession()

    fun observeSession(): Observable<Session> = sessionCacheDataSource.observeSession()
}
