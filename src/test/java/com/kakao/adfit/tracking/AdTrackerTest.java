/*
 * Feeds an AdTracker a tracking JSON that points at a local HTTP server. It notifies the rendered,
 * viewable and hide queues twice each, then counts the requests the server receives. The click URL
 * is only kept as a tracker and is never requested.
 */
package com.kakao.adfit.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rendered, viewable and hide URLs are each fired once, however often the event comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackerTest {

    @Test
    public void firesEachTrackingUrlOnce() throws Exception {
        List<String> hits = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Runs on the server's thread, hence the synchronized list.
            hits.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The two rendered events differ only in letter case, and both URLs are expected, so
            // type matching ignores case.
            JSONObject json = new JSONObject("{\"events\":["
                    + "{\"type\":\"rendered\",\"url\":\"" + base + "/r1\"},"
                    + "{\"type\":\"Rendered\",\"url\":\"" + base + "/r2\"},"
                    + "{\"type\":\"viewable\",\"url\":\"" + base + "/v\"},"
                    + "{\"type\":\"hide\",\"url\":\"" + base + "/h\"},"
                    + "{\"type\":\"click\",\"url\":\"" + base + "/c\"}]}");
            Application app = RuntimeEnvironment.getApplication();
            AdTracker tracker = new AdTracker(app, TrackingEventsKt.fromJson(json), null);

            for (int i = 0; i < 2; i++) {
                tracker.getRenderedQueue$adfit_sdk_release().notifyObservers();
                tracker.getViewableQueue$adfit_sdk_release().notifyObservers();
                tracker.getHideQueue$adfit_sdk_release().notifyObservers();
            }
            // Waits up to about 2 seconds for four hits, idling the main looper so any tracker
            // work posted there can run.
            for (int i = 0; i < 100 && hits.size() < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A further pause lets a duplicate request arrive, so firing a URL twice would fail
            // the assertion.
            Thread.sleep(200);
            // Requests may arrive in any order, so the check sorts them.
            List<String> sorted = new ArrayList<>(hits);
            Collections.sort(sorted);
            assertEquals(List.of("/h", "/r1", "/r2", "/v"), sorted);
            assertEquals(List.of(base + "/c"), tracker.getClickTrackers$adfit_sdk_release());
        } finally {
            server.stop(0);
        }
    }
}
