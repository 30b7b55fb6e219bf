// Stands in for the reward-ad component's BI server (the events path of its BASE server, where com.zenvitec.bi sends batches): it records every event it receives.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import local.server.LocalServers;

/**
 * POST /api/v1/bi/events with a JSON body {"events": [{"type", "name", "created_at", "unit_id"?,
 * "attributes"?}], "app_id", "guid", ...}: each event is kept with the app id and guid of its
 * batch, and the answer counts them ({"received": n, "event_type_filter": []}: the stand-in asks
 * to leave out no type). A body without events or app_id answers 400, another method 405.
 */
public final class BiHandlers {
    public static final String EVENTS_PATH = "/api/v1/bi/events";

    /** Every event received, in order: its JSON with the batch's "app_id" and "guid" added. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** How many events each batch carried, in order. */
    public final List<Integer> batches = new CopyOnWriteArrayList<>();

    private BiHandlers() {
    }

    /** Serves the BI path on the given server (AdServer's). */
    public static BiHandlers on(HttpServer server) {
        BiHandlers handlers = new BiHandlers();
        server.createContext(EVENTS_PATH, handlers::events);
        return handlers;
    }

    private void events(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            LocalServers.reply(ex, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            JSONObject batch = new JSONObject(body);
            JSONArray received = batch.optJSONArray("events");
            String appId = batch.optString("app_id", "");
            if (received == null || appId.isEmpty()) {
                LocalServers.reply(ex, 400, "{\"error\":\"events and app_id are required\"}");
                return;
            }
            for (int i = 0; i < received.length(); i++) {
                JSONObject event = received.getJSONObject(i);
                event.put("app_id", appId);
                event.put("guid", batch.optString("guid", ""));
                events.add(event);
            }
            batches.add(received.length());
            LocalServers.reply(ex, 200, new JSONObject()
                    .put("received", received.length())
                    .put("event_type_filter", new JSONArray())
                    .toString());
        } catch (JSONException e) {
            LocalServers.reply(ex, 400, "{\"error\":\"not JSON\"}");
        }
    }
}
