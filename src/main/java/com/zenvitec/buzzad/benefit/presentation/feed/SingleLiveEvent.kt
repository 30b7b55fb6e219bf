package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData implementation that delivers each value set on it only once, to a single observer.
 */
class SingleLiveEvent<T : Any?> : MutableLiveData<T>() {

    /**
     * Set true by setValue and consumed by the first wrapped observer that sees it, so later
     * observers and re-subscriptions get nothing.
     */
    private val pending = AtomicBoolean(false)

    /**
     * Observes this LiveData, forwarding a value to the observer only if it has not been delivered yet.
     *
     * @param owner The LifecycleOwner which controls the observer.
     * @param observer The observer to observe this LiveData.
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Each call registers a new wrapper. Removing the original observer will not find it,
        // because only the wrapper is registered.
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    /**
     * Sets the value of this LiveData. It will only be delivered to one observer ever.
     *
     * @param t The new value to set.
     */
    @MainThread
    override fun setValue(t: T?) {
        // The flag must be set before super.setValue, which dispatches synchronously on the main
        // thread.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Calls [setValue] with a null value. It will only be delivered to one observer ever.
     */
    fun call() {
        // Observers receive null, so T must allow null for call() to be meaningful.
        value = null
    }
}
