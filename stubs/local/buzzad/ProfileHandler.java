// Stands in for the profile call of the reward-ad component's base server (ServerDomain.BASE) on this machine: it checks each submitted profile and records what it takes.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.List;
import java.util.Map;

import local.server.LocalServers;

/**
 * POST /api/v1/profile (form: unit_id, user_id, birth_year, gender): a birth year within the last
 * hundred years and a gender of MALE or FEMALE are taken, recorded as "profile USER YEAR GENDER",
 * and answered with the profile; otherwise 400 with "invalid_birth_year" or "invalid_gender".
 */
final class ProfileHandler implements HttpHandler {
    static final String PATH = "/api/v1/profile";

    private final List<String> events;

    ProfileHandler(List<String> events) {
        this.events = events;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            LocalServers.reply(exchange, 405, "{}");
            return;
        }
        Map<String, String> form = LocalServers.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int thisYear = Year.now().getValue();
        int birthYear;
        try {
            birthYear = Integer.parseInt(form.getOrDefault("birth_year", ""));
        } catch (NumberFormatException e) {
            birthYear = 0;
        }
        String gender = form.get("gender");
        if (birthYear <= thisYear - 100 || birthYear > thisYear) {
            LocalServers.reply(exchange, 400, "text/plain", "invalid_birth_year".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"MALE".equals(gender) && !"FEMALE".equals(gender)) {
            LocalServers.reply(exchange, 400, "text/plain", "invalid_gender".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String userId = form.get("user_id");
        events.add("profile " + userId + " " + birthYear + " " + gender);
        try {
            LocalServers.reply(exchange, 200, new JSONObject()
                    .put("unit_id", form.get("unit_id"))
                    .put("user_id", userId)
                    .put("birth_year", birthYear)
                    .put("gender", gender)
                    .toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
