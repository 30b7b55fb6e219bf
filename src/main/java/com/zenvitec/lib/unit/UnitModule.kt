/*
 * Supplies RxJava's shared IO scheduler for blocking work and the Android main-thread scheduler
 * for delivering results.
 */
package com.zenvitec.lib.unit

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers of the unit feature.
 */
class UnitModule {

    fun provideIoScheduler(): Scheduler = Schedulers.io()

    fun provideMainScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
