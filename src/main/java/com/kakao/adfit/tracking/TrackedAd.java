/*
 * Exposes an ad's TrackingEvents and its click, rendered and viewable URL lists. TrackedAdKt
 * supplies bodies that read each list straight from getTracker(), and since TrackingEvents returns
 * its own list fields, changes made to a returned list show up in the tracker too.
 */
package com.kakao.adfit.tracking;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public interface TrackedAd {
    TrackingEvents getTracker();

    ArrayList<String> getClickTrackers();

    ArrayList<String> getRenderedTrackers();

    ArrayList<String> getViewableTrackers();

    // Default implementations that read the lists from the ad's tracker.
    final class TrackedAdKt {
        public static ArrayList<String> getClickTrackers(TrackedAd trackedAd) {
            Intrinsics.checkNotNullParameter(trackedAd, "this");
            return trackedAd.getTracker().getClickTrackers();
        }

        public static ArrayList<String> getRenderedTrackers(TrackedAd trackedAd) {
            Intrinsics.checkNotNullParameter(trackedAd, "this");
            return trackedAd.getTracker().getRenderedTrackers();
        }

        public static ArrayList<String> getViewableTrackers(TrackedAd trackedAd) {
            Intrinsics.checkNotNullParameter(trackedAd, "this");
            return trackedAd.getTracker().getViewableTrackers();
        }
    }
}
