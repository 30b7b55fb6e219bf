/*
 * Supplies Rx schedulers and three stateless helpers; each call builds a new helper, while the
 * schedulers are RxJava's shared ones.
 */
package com.zenvitec.lib.session

import com.zenvitec.lib.session.data.ParamsBuilder
import com.zenvitec.lib.session.data.mapper.SessionMapper
import com.zenvitec.lib.session.data.mapper.SessionRequestMapper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers and stateless helpers of the session feature.
 */
class SessionModule {

    /**
     * Schedulers.io is RxJava's cached thread pool meant for blocking I/O work.
     */
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    fun provideMainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    fun provideSessionMapper(): SessionMapper = SessionMapper()

    fun provideSessionRequestMapper(): SessionRequestMapper = SessionRequestMapper()

    fun provideParamsBuilder(): ParamsBuilder = ParamsBuilder()
}
