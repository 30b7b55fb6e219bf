// Stands in for the reward-ad component's video calls on its ad server (BASE domain): covi video ads for the units a test stocks with them, the video click that answers with the video's reward info, and the reward postback.
package local.buzzad;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import local.server.LocalServers;

/**
 * The video calls of AdServer. A unit stocked with a covi video serves its ads as VIDEO_SDK_COVI
 * creatives (pcode and category for the VAST request, a click URL pointing here). A video's click
 * (GET /api/v1/videos) opens a session for the ad and the user and answers with the postback URL
 * and the session; the postback (POST /api/v1/videos/postback, session_id) gives the reward once
 * per user and ad, 409 after. Each is recorded in AdServer's events as "video-click AD USER" and
 * "video-reward AD USER".
 */
public class VideoHandlers {
    public static final String VIDEOS_PATH = "/api/v1/videos";
    public static final String POSTBACK_PATH = "/api/v1/videos/postback";

    private final AdServer adServer;
    private final Map<String, String[]> coviUnits = new ConcurrentHashMap<>();
    /** session id → "AD USER". */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> rewarded = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sessionCount = new AtomicInteger();

    private VideoHandlers(AdServer adServer) {
        this.adServer = adServer;
    }

    /** Serves the video calls on the ad server's port. */
    static VideoHandlers on(AdServer adServer) {
        VideoHandlers handlers = new VideoHandlers(adServer);
        adServer.server.createContext(VIDEOS_PATH, handlers::click);
        adServer.server.createContext(POSTBACK_PATH, handlers::postback);
        return handlers;
    }

    /** The unit's ads from now on are covi videos of this pcode and category. */
    public void stockCovi(String unitId, String pcode, String category) {
        coviUnits.put(unitId, new String[] {pcode, category});
    }

    /** An ad of a unit stocked with a covi video gets its video creative; any other stays as built. */
    JSONObject dress(String unitId, JSONObject ad) throws JSONException {
        String[] covi = coviUnits.get(unitId);
        if (covi == null) return ad;
        long id = ad.getLong("id");
        JSONObject creative = ad.getJSONObject("creative")
                .put("type", "VIDEO_SDK_COVI")
                .put("autoplay", "ENABLED")
                .put("pcode", covi[0])
                .put("category", covi[1])
                .put("click_url", adServer.url() + VIDEOS_PATH + "?ad_id=" + id + "&unit_id=" + unitId);
        creative.remove("image_url");
        creative.remove("landing_url");
        return ad.put("creative", creative)
                .put("extra", new JSONObject().put("unit_id", unitId).put("pcode", covi[0]))
                .put("payload", "covi-" + covi[0] + "-" + id);
    }

    private void click(HttpExchange ex) throws IOException {
        Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
        String adId = q.get("ad_id");
        String userId = q.get("unit_device_token");
        if (adId == null || userId == null) {
            LocalServers.reply(ex, 400, "{\"result\":\"UNKNOWN_ERROR\"}");
        } else if (rewarded.contains(adId + " " + userId)) {
            LocalServers.reply(ex, 409, "{\"result\":\"ALREADY_PARTICIPATED\"}");
        } else {
            String sessionId = "vs-" + adId + "-" + sessionCount.incrementAndGet();
            sessions.put(sessionId, adId + " " + userId);
            adServer.events.add("video-click " + adId + " " + userId);
            try {
                LocalServers.reply(ex, 200, new JSONObject()
                        .put("postback_url", adServer.url() + POSTBACK_PATH)
                        .put("session_id", sessionId).toString());
            } catch (JSONException e) {
                LocalServers.reply(ex, 500, "{}");
            }
        }
    }

    private void postback(HttpExchange ex) throws IOException {
        String adAndUser = sessions.get(LocalServers.query(AdServer.body(ex)).getOrDefault("session_id", ""));
        if (adAndUser == null) {
            LocalServers.reply(ex, 400, "{\"result\":\"UNKNOWN_ERROR\"}");
        } else if (!rewarded.add(adAndUser)) {
            LocalServers.reply(ex, 409, "{\"result\":\"ALREADY_PARTICIPATED\"}");
        } else {
            adServer.events.add("video-reward " + adAndUser);
            LocalServers.reply(ex, 200, "{\"result\":\"SUCCESS\"}");
        }
    }
}
