// Stands in for the pedometer calls of the reward-ad component's base server (ServerDomain.BASE) on this machine: a unit's milestones and their rewards, worked out from the requests.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import local.server.LocalServers;

/**
 * GET /api/v1/pedometer/milestones?unit_id=U answers the unit's milestones: 1,000, 3,000, 5,000
 * and 10,000 steps, worth 1, 2, 3 and 5 times a point value worked out from the unit id.
 * POST /api/v1/pedometer/rewards (form: unit_id, user_id, date, steps, milestone_step) gives a
 * milestone's points once per user and day, where the steps reach it, recorded as
 * "pedometer-reward USER DATE STEP POINT"; a repeat answers 409, steps short of it 400.
 */
final class PedometerHandler implements HttpHandler {
    static final String PATH = "/api/v1/pedometer/";
    private static final long[] STEPS = {1000, 3000, 5000, 10000};
    private static final int[] TIMES = {1, 2, 3, 5};

    private final List<String> events;
    private final Set<String> rewarded = ConcurrentHashMap.newKeySet();

    PedometerHandler(List<String> events) {
        this.events = events;
    }

    private static int point(String unitId, int index) {
        return (1 + Math.floorMod(unitId.hashCode(), 3)) * TIMES[index];
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.equals(PATH + "milestones")) {
                String unitId = LocalServers.query(exchange.getRequestURI().getRawQuery()).getOrDefault("unit_id", "");
                JSONArray milestones = new JSONArray();
                for (int i = 0; i < STEPS.length; i++) {
                    milestones.put(new JSONObject().put("step", STEPS[i]).put("point", point(unitId, i)));
                }
                LocalServers.reply(exchange, 200, new JSONObject().put("milestones", milestones).toString());
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals(PATH + "rewards")) {
                Map<String, String> form = LocalServers.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String unitId = form.getOrDefault("unit_id", "");
                long steps = Long.parseLong(form.getOrDefault("steps", "0"));
                long step = Long.parseLong(form.getOrDefault("milestone_step", "-1"));
                int index = -1;
                for (int i = 0; i < STEPS.length; i++) {
                    if (STEPS[i] == step) index = i;
                }
                if (index < 0 || steps < step) {
                    LocalServers.reply(exchange, 400, "{\"error\":\"the milestone is not reached\"}");
                    return;
                }
                String key = form.get("user_id") + " " + form.get("date") + " " + step;
                if (!rewarded.add(unitId + " " + key)) {
                    LocalServers.reply(exchange, 409, "{\"error\":\"already rewarded\"}");
                    return;
                }
                int point = point(unitId, index);
                events.add("pedometer-reward " + key + " " + point);
                LocalServers.reply(exchange, 200, new JSONObject().put("point", point).toString());
            } else {
                LocalServers.reply(exchange, 404, "{}");
            }
        } catch (JSONException | NumberFormatException e) {
            LocalServers.reply(exchange, 400, "{}");
        }
    }
}
