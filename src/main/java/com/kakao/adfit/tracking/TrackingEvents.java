/*
 * Sorts ad tracking URLs by event type into five lists. The JSON constructor walks an array of
 * event objects, reads each one's type and url, lowercases the type with an English locale and
 * appends the url to the matching list; the no-argument constructor leaves every list empty. The
 * getters return the live lists rather than copies, and AdTracker and TrackedAd read them
 * directly.
 */
package com.kakao.adfit.tracking;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class TrackingEvents {
    private final ArrayList<String> exposeTrackers;
    private final ArrayList<String> clickTrackers;
    private final ArrayList<String> hideTrackers;
    private final ArrayList<String> renderedTrackers;
    private final ArrayList<String> viewableTrackers;

    public TrackingEvents() {
        super();
        this.renderedTrackers = new ArrayList<>();
        this.viewableTrackers = new ArrayList<>();
        this.exposeTrackers = new ArrayList<>();
        this.clickTrackers = new ArrayList<>();
        this.hideTrackers = new ArrayList<>();
    }

    public final ArrayList<String> getClickTrackers() {
        return this.clickTrackers;
    }

    public final ArrayList<String> getHideTrackers() {
        return this.hideTrackers;
    }

    public final ArrayList<String> getRenderedTrackers() {
        return this.renderedTrackers;
    }

    public final ArrayList<String> getViewableTrackers() {
        return this.viewableTrackers;
    }

    public TrackingEvents(JSONArray events) {
        super();
        Intrinsics.checkNotNullParameter(events, "events");
        this.renderedTrackers = new ArrayList<>();
        this.viewableTrackers = new ArrayList<>();
        this.exposeTrackers = new ArrayList<>();
        this.clickTrackers = new ArrayList<>();
        this.hideTrackers = new ArrayList<>();
        // An empty array skips the loop, leaving every list empty.
        int length = events.length();
        if (length > 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                // An entry that is not a JSON object gives null and is skipped, but the loop still
                // advances.
                JSONObject event = events.optJSONObject(index);
                if (event != null) {
                    String type = event.optString("type");
                    if (type != null) {
                        String url = event.optString("url");
                        if (url != null) {
                            Locale english = Locale.ENGLISH;
                            Intrinsics.checkNotNullExpressionValue(english, "ENGLISH");
                            String lowerCase = type.toLowerCase(english);
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
                            // Matching is case-insensitive on type only; unknown types such as
                            // "impression" are dropped, and repeated types append in array order,
                            // so duplicate URLs are kept.
                            switch (lowerCase) {
                                case "expose":
                                    this.exposeTrackers.add(url);
                                    break;
                                case "hide":
                                    this.hideTrackers.add(url);
                                    break;
                                case "click":
                                    this.clickTrackers.add(url);
                                    break;
                                case "viewable":
                                    this.viewableTrackers.add(url);
                                    break;
                                case "rendered":
                                    this.renderedTrackers.add(url);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The counter is advanced before the check, so reaching length ends the loop after
                // the last index; e.g. length 3 visits 0, 1 and 2.
                if (nextIndex >= length) {
                    return;
                }
                index = nextIndex;
            }
        }
    }
}
