/*
 * A LiveData that delivers each value to observers only once. setValue raises a pending flag, and
 * every observer wrapper atomically clears it before forwarding. With several observers, only the
 * first to run receives a given value. An observer that subscribes again does not get the stored
 * value a second time.
 */
package com.zenvitec.buzzad.benefit.pop.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>() : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    private fun dispatchIfPending(observer: Observer<in T?>, t: T?) {
        // The atomic swap lets exactly one wrapper consume each set.
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t)
        }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        // Observe the internal MutableLiveData
        super.observe(owner, Observer { t ->
            dispatchIfPending(observer, t)
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Emits a null value.
     */
    @MainThread
    fun call() {
        // This goes through setValue, so it raises the pending flag and delivers a single null.
        value = null
    }
}
