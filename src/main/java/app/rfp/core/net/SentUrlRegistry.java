package app.rfp.core.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an in-memory, process-wide record of successfully sent beacon URLs; wasSent matches the
 * exact string with a linear scan.
 */
public class SentUrlRegistry {

    private static final List<String> sentUrls = new ArrayList<>();

    public static void markSent(final String beacon) {
        synchronized (sentUrls) {
            sentUrls.add(beacon);
        }
    }

    public static boolean wasSent(final String url) {
        synchronized (sentUrls) {
            return sentUrls.contains(url);
        }
    }
}
