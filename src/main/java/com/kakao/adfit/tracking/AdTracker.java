/*
 * Holds an ad's tracking observer lists and wires them to URL senders. The context-taking
 * constructors read the rendered, viewable and hide URL lists from TrackingEvents and register one
 * sender for each non-empty list on the matching one-shot queue. Notifying that queue requests
 * every URL in the list through TrackingRequestSender once, after which the queue disposes itself.
 * Click URLs are only stored, and the click queue is a plain Observers that can be notified many
 * times.
 */
package com.kakao.adfit.tracking;

import android.content.Context;

import com.kakao.adfit.util.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class AdTracker {
    private final List<String> clickTrackers;
    private final OneShotObservers hideQueue;
    private final OneShotObservers renderedQueue;
    private final OneShotObservers extraQueue;
    private final OneShotObservers viewableQueue;
    private final Observers clickQueue;

    public AdTracker(List<String> clickTrackers) {
        super();
        Intrinsics.checkNotNullParameter(clickTrackers, "clickTrackers");
        this.clickTrackers = clickTrackers;
        this.renderedQueue = new OneShotObservers();
        this.extraQueue = new OneShotObservers();
        this.viewableQueue = new OneShotObservers();
        this.hideQueue = new OneShotObservers();
        this.clickQueue = new Observers();
    }

    public final Observers getClickQueue$adfit_sdk_release() {
        return this.clickQueue;
    }

    public final List<String> getClickTrackers$adfit_sdk_release() {
        return this.clickTrackers;
    }

    public final OneShotObservers getHideQueue$adfit_sdk_release() {
        return this.hideQueue;
    }

    public final OneShotObservers getRenderedQueue$adfit_sdk_release() {
        return this.renderedQueue;
    }

    public final OneShotObservers getViewableQueue$adfit_sdk_release() {
        return this.viewableQueue;
    }

    public AdTracker(Context context, TrackingEvents tracker, Observers observers) {
        this(tracker.getClickTrackers());
        // Senders keep the application context rather than the given one, so a short-lived context
        // such as an Activity is not retained by queued observers.
        Context appCtx = context.getApplicationContext();
        ArrayList<String> renderedTrackers = tracker.getRenderedTrackers();
        // An empty list registers nothing, so notifying that queue sends no requests but still
        // disposes it.
        if (!renderedTrackers.isEmpty()) {
            getRenderedQueue$adfit_sdk_release().observe(new RenderedTrackerSender(appCtx, renderedTrackers));
        }
        ArrayList<String> viewableTrackers = tracker.getViewableTrackers();
        if (!viewableTrackers.isEmpty()) {
            getViewableQueue$adfit_sdk_release().observe(new ViewableTrackerSender(appCtx, viewableTrackers));
        }
        ArrayList<String> hideList = tracker.getHideTrackers();
        if (!hideList.isEmpty()) {
            getHideQueue$adfit_sdk_release().observe(new HideTrackerSender(appCtx, hideList));
        }
    }

    // Bit 4 of the mask means the observers argument was omitted.
    public AdTracker(Context context, TrackedAd trackedAd, Observers observers, int mask, DefaultConstructorMarker marker) {
        this(context, trackedAd, (mask & 4) != 0 ? null : observers);
    }

    public AdTracker(Context context, TrackedAd trackedAd, Observers observers) {
        this(context, trackedAd.getTracker(), observers);
    }

    public static class Observers {
        /**
         * A null list is the disposed state, which every method checks first. Copy-on-write means
         * notifyObservers iterates a snapshot, so observers added or removed during a notification
         * do not disturb the loop.
         */
        private CopyOnWriteArrayList<Function0<Unit>> observers = new CopyOnWriteArrayList<>();

        /**
         * Lets ObserverSubscription reach the private unregister.
         */
        public static final boolean access$unregister(Observers target, Function0<Unit> observer) {
            return target.unregister(observer);
        }

        /**
         * Returns false only once disposed; otherwise true, even when the observer was not
         * registered.
         */
        private final boolean unregister(Function0<Unit> observer) {
            if (isDisposed()) {
                return false;
            }
            Collection<Function0<Unit>> current = observers;
            Intrinsics.checkNotNull(current);
            current.remove(observer);
            return true;
        }

        public final boolean isDisposed() {
            return observers == null;
        }

        /**
         * Duplicates are not filtered, so an observer registered twice runs twice per
         * notification.
         */
        private final boolean register(Function0<Unit> observer) {
            if (isDisposed()) {
                return false;
            }
            Collection<Function0<Unit>> current = observers;
            Intrinsics.checkNotNull(current);
            current.add(observer);
            return true;
        }

        public final Disposable observe(Function0<Unit> observer) {
            Intrinsics.checkNotNullParameter(observer, "observer");
            if (register(observer)) {
                // The subscription gets a mutable holder so it can drop its reference to this list
                // when it is disposed.
                ObjectRef<Observers> observersRef = new ObjectRef<>();
                observersRef.element = this;
                return new ObserverSubscription(observersRef, observer);
            }
            // Once disposed, the observer is not kept and the value from
            // Disposable.Companion.empty() is returned.
            return Disposable.Companion.empty();
        }

        public void notifyObservers() {
            if (isDisposed()) {
                return;
            }
            Iterable<Function0<Unit>> current = observers;
            Intrinsics.checkNotNull(current);
            // Observers run in registration order on the calling thread; an exception from one
            // stops the rest.
            for (Function0<Unit> observer : current) {
                observer.invoke();
            }
        }

        // Drops all observers; later registrations are refused.
        public final void dispose() {
            observers = null;
        }
    }

    // Notifies its observers once, then disposes itself.
    public static final class OneShotObservers extends Observers {
        @Override
        public void notifyObservers() {
            super.notifyObservers();
            // Disposal follows notification, so a second notifyObservers call does nothing and
            // later observe calls are refused.
            dispose();
        }
    }
}
