/*
 * Builds a session from a request in three steps: the request is mapped and made into call
 * parameters, the session api is called with them, and its answer is mapped together with the
 * request's user id.
 */
package com.zenvitec.lib.session.data.source

import com.zenvitec.lib.apiclient.feature.session.SessionServiceApi
import com.zenvitec.lib.session.data.ParamsBuilder
import com.zenvitec.lib.session.data.mapper.SessionMapper
import com.zenvitec.lib.session.data.mapper.SessionRequestMapper
import com.zenvitec.lib.session.domain.model.Session
import com.zenvitec.lib.session.domain.model.SessionRequest
import io.reactivex.Scheduler
import io.reactivex.Single

class SessionRemoteDataSource(
    private val sessionServiceApi: SessionServiceApi,
    private val ioScheduler: Scheduler,
    private val sessionMapper: SessionMapper,
    private val sessionRequestMapper: SessionRequestMapper,
    private val paramsBuilder: ParamsBuilder,
) {

    /**
     * Asks the server for a new session on each subscription, on the IO scheduler.
     */
    fun requestSession(request: SessionRequest): Single<Session> {
        // Deferred until subscription; an exception from either mapper, the builder or the api
        // reaches the subscriber as the Single's error.
        return Single.fromCallable {
            val params = paramsBuilder.build(sessionRequestMapper.transform(request))
            sessionMapper.transform(request.userId, sessionServiceApi.createSession(params))
        }.subscribeOn(ioScheduler)
    }
}
