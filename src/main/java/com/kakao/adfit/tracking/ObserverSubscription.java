/*
 * A handle returned by Observers.observe that removes its observer from that list when disposed.
 * The flag makes dispose act at most once, and clearing the shared holder drops the reference to
 * the list, so a disposed handle no longer keeps it reachable.
 */
package com.kakao.adfit.tracking;

import com.kakao.adfit.util.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ObserverSubscription implements Disposable {
    final Function0<Unit> observer;
    final ObjectRef<AdTracker.Observers> observersRef;
    private boolean disposed;

    public ObserverSubscription(ObjectRef<AdTracker.Observers> observersRef, Function0<Unit> observer) {
        super();
        this.observersRef = observersRef;
        this.observer = observer;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }
        this.disposed = true;
        AdTracker.Observers observers = this.observersRef.element;
        if (observers != null) {
            AdTracker.Observers.access$unregister(observers, this.observer);
        }
        this.observersRef.element = null;
    }
}
