/*
 * One shared subject carries every event, and register and listen return the same filtered stream.
 */
package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide event bus: publish hands an event to every subscriber of its class.
 */
object RxBus {
    /**
     * PublishSubject gives subscribers only the events published after they subscribe;
     * toSerialized lets publish be called from several threads.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun publish(event: Any) {
        subject.onNext(event)
    }

    /**
     * ofType also passes subclasses of eventClass, so a subscriber to a base class sees every
     * subtype's events.
     */
    fun <T> register(eventClass: Class<T>): Observable<T> = subject.ofType(eventClass)

    fun <T> listen(eventClass: Class<T>): Observable<T> = register(eventClass)
}
