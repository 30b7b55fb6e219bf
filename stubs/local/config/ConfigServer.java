// Stand-in for the reward-ad component's config server (com.zenvitec.config.api.ConfigServiceApi, ServerDomain.BASE) on this machine; each answer is built from its request.
package local.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import local.server.LocalServers;

/**
 * GET /config/v1/configs?app_id=A[&unit_id=U][&ifa=I] answers {"configs":[{"key","value"}…]}, the
 * values worked out from the app, the unit and the ad id. start() points ServerUrlSettings'
 * BASE at it; stop() puts the address it replaced back. getRequestCount() counts the config
 * requests it answered.
 */
public class ConfigServer {
    private final HttpServer server;
    private final AtomicInteger requestCount = new AtomicInteger();
    private ServerUrl replaced;

    private ConfigServer(HttpServer host) {
        server = host;
        server.createContext("/config/v1/configs", this::handle);
    }

    private ConfigServer() throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "config-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Serves the config calls on another stand-in's server, where the BASE domain is shared. */
    public static ConfigServer on(HttpServer host) {
        return new ConfigServer(host);
    }

    public static ConfigServer start() throws IOException {
        ConfigServer s = new ConfigServer();
        s.server.start();
        s.replaced = ServerUrlSettings.get(ServerDomain.BASE);
        ServerUrlSettings.set(ServerDomain.BASE, new ServerUrl(s.getBaseUrl()));
        return s;
    }

    public void stop() {
        server.stop(0);
        ServerUrlSettings.set(ServerDomain.BASE, replaced);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServers.query(exchange.getRequestURI().getRawQuery());
        String appId = params.get("app_id");
        if (!"GET".equals(exchange.getRequestMethod()) || appId == null || appId.isEmpty()) {
            LocalServers.reply(exchange, 400, "{\"error\":\"app_id is required\"}");
            return;
        }
        requestCount.incrementAndGet();
        try {
            LocalServers.reply(exchange, 200, configs(appId, params.get("unit_id"), params.get("ifa")).toString());
        } catch (JSONException e) {
            LocalServers.reply(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    /**
     * Without a unit: the app-wide configs (app tracking on when an ad id is given). With one,
     * its number n (the digits of the unit id) decides the feed and pop values.
     */
    private static JSONObject configs(String appId, String unitId, String ifa) throws JSONException {
        JSONArray configs = new JSONArray();
        if (unitId == null) {
            configs.put(config("buzz_app_tracking_enabled", String.valueOf(ifa != null && !ifa.isEmpty())));
            // The consent sheet shows for every app: the ads the feed lists are chosen from the user's ad id.
            configs.put(config("buzzad_app_privacy_ui_enabled", String.valueOf(!appId.isEmpty())));
        } else {
            String digits = unitId.replaceAll("[^0-9]", "");
            long n = digits.isEmpty() ? unitId.length() : Long.parseLong(digits.substring(Math.max(0, digits.length() - 9)));
            configs.put(config("buzzad_feed_roulette_enabled", String.valueOf(n % 2 == 0)));
            configs.put(config("buzzad_feed_bottom_banner_enabled", String.valueOf(n % 3 == 0)));
            configs.put(config("buzzad_feed_bottom_banner_placement_id", appId + "-" + unitId + "-bottom"));
            configs.put(config("buzzad_pop_base_reward_multiplier", String.valueOf(1 + (n % 10) / 10.0)));
            configs.put(config("buzzad_pop_preview_interval_min", String.valueOf(n % 60 + 1)));
            configs.put(config("buzzad_feed_ui_config", local.buzzad.FeedHandlers.feedUiConfig(n)));
        }
        return new JSONObject().put("configs", configs);
    }

    private static JSONObject config(String key, String value) throws JSONException {
        return new JSONObject().put("key", key).put("value", value);
    }
}
