// Stand-in for the session and unit-settings calls of the reward-ad component's base server (ServerDomain.BASE) on this machine; each answer is built from its request.
package local.buzzad;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import local.server.LocalServers;

/**
 * The handlers answer the paths below; start() serves them alone on a free loopback port and
 * points ServerDomain.BASE at it.
 *
 * POST /api/v1/sessions (form: app_id, publisher_user_id, ifa, gender, birth_year) answers
 * {"device_id", "session_key"}: the key is the SHA-256 of app_id:publisher_user_id, the device id
 * comes from app_id and ifa (or the user id without one). GET /api/v1/units/{unitId} answers the
 * unit's type and rewards, each derived from the unit id.
 */
public final class SessionUnitHandlers {
    public static final String SESSION_PATH = "/api/v1/sessions";
    public static final String UNIT_PATH = "/api/v1/units/";

    private static final String[] UNIT_TYPES = {"feed", "native", "interstitial", "pop", "push", "lockscreen"};

    private SessionUnitHandlers() {
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(SESSION_PATH, sessionHandler());
        server.createContext(UNIT_PATH, unitHandler());
        server.start();
        ServerUrlSettings.set(ServerDomain.BASE, new ServerUrl("http://127.0.0.1:" + server.getAddress().getPort()));
        return server;
    }

    public static HttpHandler sessionHandler() {
        return exchange -> {
            Map<String, String> form = LocalServers.query(AdServer.body(exchange));
            String appId = form.get("app_id");
            String userId = form.get("publisher_user_id");
            if (!"POST".equals(exchange.getRequestMethod()) || isEmpty(appId) || isEmpty(userId)) {
                LocalServers.reply(exchange, 400, "{\"error\":\"app_id and publisher_user_id are required\"}");
                return;
            }
            String ifa = form.get("ifa");
            String deviceSeed = appId + ":" + (isEmpty(ifa) ? userId : ifa);
            try {
                JSONObject answer = new JSONObject()
                        .put("device_id", Math.floorMod(deviceSeed.hashCode(), 1_000_000_000))
                        .put("session_key", sha256(appId + ":" + userId));
                LocalServers.reply(exchange, 200, answer.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    public static HttpHandler unitHandler() {
        return exchange -> {
            String unitId = exchange.getRequestURI().getPath().substring(UNIT_PATH.length());
            if (!"GET".equals(exchange.getRequestMethod()) || unitId.isEmpty() || unitId.contains("/")) {
                LocalServers.reply(exchange, 404, "{\"error\":\"no such unit\"}");
                return;
            }
            int seed = Math.floorMod(unitId.hashCode(), 1_000_000);
            String type = UNIT_TYPES[seed % UNIT_TYPES.length];
            int baseReward = 1 + seed % 10;
            try {
                JSONObject answer = new JSONObject()
                        .put("id", unitId)
                        .put("type", type)
                        .put("benefit_settings", new JSONObject()
                                .put("base_reward", baseReward)
                                .put("daily_reward_limit", baseReward * 20));
                if (type.equals("lockscreen")) {
                    answer.put("lock_screen_settings", new JSONObject()
                            .put("unlock_reward", 1 + seed % 3)
                            .put("landing_reward", baseReward));
                }
                LocalServers.reply(exchange, 200, answer.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
