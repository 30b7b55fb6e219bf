// Stands in for the reward-ad component's ad and reward server on this machine: it serves native ads built from each request and records impressions, clicks and rewards.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import local.config.ConfigServer;
import local.server.LocalServers;

/**
 * One loopback server for the component's BASE domain, with the session and unit calls of
 * SessionUnitHandlers and the config calls of ConfigServer beside the ads. An ad request gets as many ads as asked,
 * up to what the unit has in stock (3 unless a test stocks it otherwise); each ad's id, texts,
 * reward and URLs come from the unit, the user and the ad's number. Impression and click URLs
 * point back here; a reward is given once per user and ad, a second request answers 409.
 */
public class AdServer {
    public final HttpServer server;
    /** "impression AD", "click AD", "reward AD USER" and "event AD NAME", in the order they came. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The config calls, on this same server. */
    public final ConfigServer config;
    /** The video calls, on this same server. */
    public final VideoHandlers videos;
    /** The BI events, on this same server. */
    public final BiHandlers bi;
    private final Map<String, Integer> stock = new ConcurrentHashMap<>();
    private final Set<String> rewarded = ConcurrentHashMap.newKeySet();

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/ads", this::ads);
        server.createContext("/api/v1/events", this::event);
        server.createContext("/api/v1/rewards", this::reward);
        config = ConfigServer.on(server);
        videos = VideoHandlers.on(this);
        bi = BiHandlers.on(server);
        server.createContext(SessionUnitHandlers.SESSION_PATH, SessionUnitHandlers.sessionHandler());
        server.createContext(SessionUnitHandlers.UNIT_PATH, SessionUnitHandlers.unitHandler());
        server.createContext(ProfileHandler.PATH, new ProfileHandler(events));
        server.createContext(PushHandler.PATH, new PushHandler());
        server.createContext(FeedHandlers.ADS_PATH, FeedHandlers.ads(this::url));
        server.createContext(FeedHandlers.ARTICLES_PATH, FeedHandlers.articles(this::url));
        server.createContext(FeedHandlers.BASE_REWARDS_PATH, FeedHandlers.baseRewards());
        server.createContext(FeedHandlers.CPS_CATEGORIES_PATH, FeedHandlers.cpsCategories());
        server.createContext(PedometerHandler.PATH, new PedometerHandler(events));
        server.createContext("/img", ex -> LocalServers.reply(ex, 200, "image/png", LocalServers.png(ex.getRequestURI().getPath().hashCode())));
        server.createContext("/landing", ex -> LocalServers.reply(ex, 200, "text/html; charset=utf-8", "<html><body>Landing</body></html>".getBytes(StandardCharsets.UTF_8)));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on a free port and points the component's BASE domain here. */
    public static AdServer start() throws IOException {
        AdServer s = new AdServer();
        ServerUrlSettings.set(ServerDomain.BASE, new ServerUrl(s.url()));
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many ads the unit has from now on. */
    public void stock(String unitId, int count) {
        stock.put(unitId, count);
    }

    private void ads(HttpExchange ex) throws IOException {
        Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
        String unitId = q.getOrDefault("unit_id", "");
        String userId = q.getOrDefault("user_id", "");
        int count = Math.min(parse(q.get("count"), 1), stock.getOrDefault(unitId, 3));
        try {
            JSONArray ads = new JSONArray();
            for (int n = 1; n <= count; n++) {
                long id = Math.abs((long) (unitId + "/" + n).hashCode());
                String creativeBase = url() + "/img/" + id;
                ads.put(videos.dress(unitId, new JSONObject()
                        .put("id", id)
                        .put("reward", 1 + (int) (id % 9))
                        .put("creative", new JSONObject()
                                .put("type", "NATIVE")
                                .put("title", "Ad " + n + " of unit " + unitId)
                                .put("description", "Picked for " + (userId.isEmpty() ? "you" : userId.split("_")[0]))
                                .put("call_to_action", n % 2 == 1 ? "Join" : "Install")
                                .put("icon_url", creativeBase + "-icon.png")
                                .put("image_url", creativeBase + ".png")
                                .put("landing_url", url() + "/landing/" + id)
                                .put("click_url", url() + "/api/v1/events/creative-click?ad_id=" + id))
                        .put("impression_urls", new JSONArray().put(url() + "/api/v1/events/impression?ad_id=" + id))
                        .put("click_beacons", new JSONArray().put(url() + "/api/v1/events/click?ad_id=" + id))));
            }
            LocalServers.reply(ex, 200, new JSONObject().put("ads", ads).toString());
        } catch (JSONException e) {
            LocalServers.reply(ex, 500, "{}");
        }
    }

    private void event(HttpExchange ex) throws IOException {
        String kind = ex.getRequestURI().getPath().substring("/api/v1/events/".length());
        events.add(kind + " " + LocalServers.query(ex.getRequestURI().getRawQuery()).get("ad_id"));
        LocalServers.reply(ex, 200, "{}");
    }

    private void reward(HttpExchange ex) throws IOException {
        Map<String, String> form = LocalServers.query(body(ex));
        String adId = form.get("ad_id");
        String userId = form.get("user_id");
        if (form.containsKey("event")) {
            events.add("event " + adId + " " + form.get("event"));
            LocalServers.reply(ex, 200, "{}");
        } else if (adId == null || userId == null) {
            LocalServers.reply(ex, 400, "{\"result\":\"UNKNOWN_ERROR\"}");
        } else if (!rewarded.add(adId + " " + userId)) {
            LocalServers.reply(ex, 409, "{\"result\":\"ALREADY_PARTICIPATED\"}");
        } else {
            events.add("reward " + adId + " " + userId);
            LocalServers.reply(ex, 200, "{\"result\":\"SUCCESS\"}");
        }
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
