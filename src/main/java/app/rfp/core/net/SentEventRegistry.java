package app.rfp.core.net;

import app.rfp.core.model.AdTrackingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an in-memory, process-wide record of events that were sent, keyed by ad id and session id.
 * Entries are never removed, duplicates are added again, and wasSent scans the whole list.
 */
public class SentEventRegistry {

    private static final List<String> sentEvents;

    static {
        sentEvents = new ArrayList<>();
    }

    /**
     * For example, ad id "12" and session id "7" give the key "12:7".
     */
    private static String eventKey(final AdTrackingInfo info) {
        return info.getAdId() + ":" + info.getSessionId();
    }

    public static boolean wasSent(final AdTrackingInfo info) {
        synchronized (SentEventRegistry.sentEvents) {
            return SentEventRegistry.sentEvents.contains(eventKey(info));
        }
    }

    static void markSent(final AdTrackingInfo info) {
        synchronized (SentEventRegistry.sentEvents) {
            SentEventRegistry.sentEvents.add(eventKey(info));
        }
    }
}
