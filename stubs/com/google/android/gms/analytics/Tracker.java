// Stand-in for Google Analytics' Tracker: records the hits it is sent, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (screenName != null) copy.put("screen", screenName);
        hits.add(copy);
    }

    /**
     * The SDK's Tracker has no such method. This returns the live list of recorded hits.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
