/*
 * Builds a TrackingEvents from an ad's JSON and never returns null.
 */
package com.kakao.adfit.tracking;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class TrackingEventsKt {
    public static final TrackingEvents createEmpty() {
        return new TrackingEvents();
    }

    public static final TrackingEvents fromJson(JSONObject json) {
        TrackingEvents trackingEvents;
        Intrinsics.checkNotNullParameter(json, "<this>");
        // A missing or non-array "events" value gives null here, and the fallback below then
        // returns an empty TrackingEvents.
        final JSONArray events = json.optJSONArray("events");
        if (events == null) {
            trackingEvents = null;
        } else {
            trackingEvents = new TrackingEvents(events);
        }
        if (trackingEvents == null) {
            trackingEvents = TrackingEventsKt.createEmpty();
        }
        return trackingEvents;
    }
}
