// Stand-in for the in-stream ad server (the ad, appconf, imp and click hosts of app.rfp) on this machine; each answer is built from its request.
package local.rfp;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import local.server.LocalServers;
import local.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start it (port 0 picks a free one), then point the app at it with the system property
 * rfp.server=getBaseUrl(). Every request it gets is kept in getRequests() as path?query.
 */
public class RfpServer extends StandInServer {
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public RfpServer(int port) throws IOException {
        super(port);
    }

    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = LocalServers.query(query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            switch (path) {
                case "/appconf":
                    if (!params.containsKey("identifier")) break;
                    reply(exchange, 200, appConfig(params).toString());
                    return;
                case "/ad":
                    if (!params.containsKey("adspot_id")) break;
                    reply(exchange, 200, ads(base, params).toString());
                    return;
                case "/imp":
                case "/tp_imp":
                    if (!params.containsKey("ad_id")) break;
                    reply(exchange, 200, "");
                    return;
                case "/click":
                    if (!params.containsKey("ad_id") || !params.containsKey("redirect_url")) break;
                    exchange.getResponseHeaders().add("Location", params.get("redirect_url"));
                    reply(exchange, 302, "");
                    return;
                case "/landing":
                    reply(exchange, 200, "<html><body>" + params.get("ad_id") + "</body></html>");
                    return;
                default:
                    reply(exchange, 404, "");
                    return;
            }
        } catch (JSONException e) {
            reply(exchange, 500, "");
            return;
        }
        reply(exchange, 400, "");
    }

    private static JSONObject appConfig(Map<String, String> params) throws JSONException {
        JSONObject conf = new JSONObject();
        conf.put("identifier", params.get("identifier"));
        conf.put("media_id", params.get("media_id"));
        conf.put("http_timeout", 10);
        conf.put("appconf_retry_interval", 60);
        conf.put("video_cache_size_mb", 100);
        return new JSONObject().put("appconf", conf);
    }

    /**
     * "number" ads (else one per entry of "positions", else one), each named after the ad spot,
     * the sequence and its index.
     */
    private static JSONObject ads(String base, Map<String, String> params) throws JSONException {
        String spot = params.get("adspot_id");
        String sequence = params.containsKey("sequence") ? params.get("sequence") : "0";
        String[] positions = params.containsKey("positions") && !params.get("positions").isEmpty()
                ? params.get("positions").split(",") : new String[0];
        int number = params.containsKey("number") ? Integer.parseInt(params.get("number"))
                : Math.max(positions.length, 1);
        JSONArray items = new JSONArray();
        for (int i = 0; i < number; i++) {
            String adId = spot + "-" + sequence + "-" + i;
            JSONObject item = new JSONObject();
            item.put("ad_id", adId);
            item.put("advertiser_id", "advertiser-" + spot + "-" + i);
            item.put("dat", "dat-" + adId);
            item.put("url_scheme", "");
            item.put("redirect_url", base + "/landing?ad_id=" + encode(adId));
            item.put("session_id", "session-" + params.get("media_id") + "-" + sequence);
            item.put("creative_url", base + "/creative/" + encode(adId) + ".png");
            item.put("title", "Ad " + (i + 1) + " of " + spot);
            item.put("description", "In-stream ad " + (i + 1) + " for ad spot " + spot);
            item.put("position", i < positions.length ? Integer.parseInt(positions[i]) : i);
            item.put("tp_imp_urls", new JSONArray().put(base + "/tp_imp?ad_id=" + encode(adId)));
            item.put("cta_text", "Open");
            items.put(item);
        }
        return new JSONObject().put("visual_format", 1).put("items", items);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        LocalServers.reply(exchange, status, body.startsWith("<") ? "text/html" : "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the stand-in on the port given (default 8766) until the process ends. */
    public static void main(String[] args) throws IOException {
        RfpServer server = new RfpServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        server.start();
        System.out.println("rfp.server=" + server.getBaseUrl());
    }
}
