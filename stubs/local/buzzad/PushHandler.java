// Stands in for the push-settings call of the reward-ad component's base server (ServerDomain.BASE) on this machine: a push unit's hours and what each hour's push says, worked out from the request.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import local.server.LocalServers;

/**
 * GET /api/v1/push?unit_id=U answers the hours a push unit offers (every hour of the day, as
 * "0,1,...,23") and, for each hour, the push's title ("Rewards at H:00") and message (naming the
 * unit); the pushes have no icon of their own.
 */
final class PushHandler implements HttpHandler {
    static final String PATH = "/api/v1/push";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = LocalServers.query(exchange.getRequestURI().getRawQuery());
        String unitId = q.get("unit_id");
        if (!"GET".equals(exchange.getRequestMethod()) || unitId == null || unitId.isEmpty()) {
            LocalServers.reply(exchange, 400, "{\"error\":\"unit_id is required\"}");
            return;
        }
        try {
            StringBuilder hours = new StringBuilder();
            JSONArray pushes = new JSONArray();
            for (int hour = 0; hour < 24; hour++) {
                hours.append(hour == 0 ? "" : ",").append(hour);
                pushes.put(new JSONObject()
                        .put("hour", hour)
                        .put("title", "Rewards at " + hour + ":00")
                        .put("message", "New ads of " + unitId + " are waiting for you"));
            }
            LocalServers.reply(exchange, 200, new JSONObject().put("push_hours", hours.toString()).put("pushes", pushes).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
