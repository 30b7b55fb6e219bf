// Stand-in for the reward-ad component's feed calls on its base server (ServerDomain.BASE) on this machine: the feed's ads, articles, base rewards and shopping categories, each answer built from its request.
package local.buzzad;

import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import local.server.LocalServers;

/**
 * Handlers AdServer mounts beside its own. A feed unit has FEED_STOCK ads; ad n is in category
 * CATEGORIES[n % 3], every fourth one a shopping (CPS) ad in a shopping category, the others paid per
 * action (odd n) or per click, and those with n a multiple of 3 give no reward (non-incentive); each
 * ad's id, texts and reward come from the unit and n, and its impression and click URLs point at
 * AdServer's events.
 *
 * GET /api/v1/feed/ads (unit_id, user_id, count, offset, and revenue_types, ad_types, categories,
 * cps_categories, each a comma list that keeps only matching ads) answers {"ads": [...]}, the page
 * from offset. GET /api/v1/articles (unit_id, count) answers {"articles": [...]}. GET
 * /api/v1/base_rewards (unit_id, user_id) answers the base reward the user may claim today in the
 * unit, {"available_reward", "base_reward": {"id", "amount"}}, 0 once claimed; POST claims it (form:
 * unit_id, user_id, base_reward_id), 409 for a second claim. GET /api/v1/cps_categories (unit_id)
 * answers {"categories": [...]}, the shopping categories of the unit's ads.
 */
public final class FeedHandlers {
    public static final String ADS_PATH = "/api/v1/feed/ads";
    public static final String ARTICLES_PATH = "/api/v1/articles";
    public static final String BASE_REWARDS_PATH = "/api/v1/base_rewards";
    public static final String CPS_CATEGORIES_PATH = "/api/v1/cps_categories";

    public static final int FEED_STOCK = 12;
    public static final List<String> CATEGORIES = Arrays.asList("shopping", "game", "finance");
    public static final List<String> CPS_CATEGORIES = Arrays.asList("fashion", "food");

    /** Claimed base rewards: "unit user". */
    private static final Set<String> claimed = ConcurrentHashMap.newKeySet();

    private FeedHandlers() {
    }

    public static HttpHandler ads(Supplier<String> serverUrl) {
        return ex -> {
            Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
            String unitId = q.getOrDefault("unit_id", "");
            int offset = AdServer.parse(q.get("offset"), 0);
            int count = AdServer.parse(q.get("count"), 10);
            List<String> revenueTypes = list(q.get("revenue_types"));
            List<String> adTypes = list(q.get("ad_types"));
            List<String> categories = list(q.get("categories"));
            List<String> cpsCategories = list(q.get("cps_categories"));
            try {
                List<JSONObject> matching = new ArrayList<>();
                for (int n = 1; n <= FEED_STOCK; n++) {
                    JSONObject ad = ad(serverUrl.get(), unitId, q.getOrDefault("user_id", ""), n);
                    boolean cps = "CPS".equals(ad.getString("revenue_type"));
                    if (revenueTypes != null && !revenueTypes.contains(ad.getString("revenue_type"))) continue;
                    if (adTypes != null && !adTypes.contains(ad.getString("ad_type"))) continue;
                    if (!cps && categories != null && !categories.contains(ad.getString("category"))) continue;
                    if (cps && cpsCategories != null && !cpsCategories.contains(ad.getString("category"))) continue;
                    matching.add(ad);
                }
                JSONArray page = new JSONArray();
                for (int i = offset; i < Math.min(matching.size(), offset + count); i++) page.put(matching.get(i));
                LocalServers.reply(ex, 200, new JSONObject().put("ads", page).toString());
            } catch (JSONException e) {
                LocalServers.reply(ex, 500, "{}");
            }
        };
    }

    private static JSONObject ad(String url, String unitId, String userId, int n) throws JSONException {
        long id = Math.abs((long) (unitId + "/feed/" + n).hashCode());
        boolean cps = n % 4 == 0;
        boolean incentive = cps || n % 3 != 0;
        String category = cps ? CPS_CATEGORIES.get(n / 4 % CPS_CATEGORIES.size()) : CATEGORIES.get(n % CATEGORIES.size());
        String creativeBase = url + "/img/" + id;
        return new JSONObject()
                .put("id", id)
                .put("reward", incentive ? 1 + (int) (id % 9) : 0)
                .put("revenue_type", cps ? "CPS" : n % 2 == 1 ? "CPA" : "CPC")
                .put("ad_type", cps ? "CPS" : incentive ? "NATIVE_INCENTIVE" : "NATIVE_NON_INCENTIVE")
                .put("category", category)
                .put("creative", new JSONObject()
                        .put("type", "NATIVE")
                        .put("title", (cps ? "Deal " : "Offer ") + n + " · " + category)
                        .put("description", "For " + (userId.isEmpty() ? "you" : userId.split("_")[0]) + " in unit " + unitId)
                        .put("call_to_action", cps ? "Buy" : n % 2 == 1 ? "Join" : "Visit")
                        .put("icon_url", creativeBase + "-icon.png")
                        .put("image_url", creativeBase + ".png")
                        .put("landing_url", url + "/landing/" + id))
                .put("impression_urls", new JSONArray().put(url + "/api/v1/events/impression?ad_id=" + id))
                .put("click_beacons", new JSONArray().put(url + "/api/v1/events/click?ad_id=" + id));
    }

    public static HttpHandler articles(Supplier<String> serverUrl) {
        return ex -> {
            Map<String, String> q = LocalServers.query(ex.getRequestURI().getRawQuery());
            String unitId = q.getOrDefault("unit_id", "");
            try {
                JSONArray articles = new JSONArray();
                for (int n = 1; n <= AdServer.parse(q.get("count"), 5); n++) {
                    long id = Math.abs((long) (unitId + "/article/" + n).hashCode());
                    articles.put(new JSONObject()
                            .put("id", id)
                            .put("title", "Story " + n + " of unit " + unitId)
                            .put("description", "Read and come back for more points")
                            .put("image_url", serverUrl.get() + "/img/" + id + ".png")
                            .put("landing_url", serverUrl.get() + "/landing/" + id));
                }
                LocalServers.reply(ex, 200, new JSONObject().put("articles", articles).toString());
            } catch (JSONException e) {
                LocalServers.reply(ex, 500, "{}");
            }
        };
    }

    public static HttpHandler baseRewards() {
        return ex -> {
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> q = LocalServers.query(post ? AdServer.body(ex) : ex.getRequestURI().getRawQuery());
            String unitId = q.getOrDefault("unit_id", "");
            String userId = q.get("user_id");
            if (userId == null) {
                LocalServers.reply(ex, 400, "{\"error\":\"user_id is required\"}");
                return;
            }
            String key = unitId + " " + userId;
            if (post) {
                LocalServers.reply(ex, claimed.add(key) ? 200 : 409, "{}");
                return;
            }
            int amount = claimed.contains(key) ? 0 : 1 + Math.abs(key.hashCode()) % 5;
            try {
                LocalServers.reply(ex, 200, new JSONObject()
                        .put("available_reward", amount)
                        .put("base_reward", new JSONObject().put("id", Math.abs((long) key.hashCode())).put("amount", amount))
                        .toString());
            } catch (JSONException e) {
                LocalServers.reply(ex, 500, "{}");
            }
        };
    }

    public static HttpHandler cpsCategories() {
        return ex -> {
            String unitId = LocalServers.query(ex.getRequestURI().getRawQuery()).getOrDefault("unit_id", "");
            JSONArray categories = new JSONArray();
            // Only the categories the unit's shopping ads are in.
            for (String category : CPS_CATEGORIES) {
                for (int n = 4; n <= FEED_STOCK; n += 4) {
                    if (CPS_CATEGORIES.get(n / 4 % CPS_CATEGORIES.size()).equals(category)) {
                        categories.put(category);
                        break;
                    }
                }
            }
            try {
                LocalServers.reply(ex, 200, new JSONObject().put("unit_id", unitId).put("categories", categories).toString());
            } catch (JSONException e) {
                LocalServers.reply(ex, 500, "{}");
            }
        };
    }

    /**
     * The feed unit's tabs and filters ("buzzad_feed_ui_config"), as the config stand-in serves them:
     * an ad tab with a filter per ad category (after "All"), and a shopping tab; units with an odd
     * number get a home tab first.
     */
    public static String feedUiConfig(long unitNumber) throws JSONException {
        JSONArray filters = new JSONArray().put(new JSONObject().put("name", "All"));
        for (String category : CATEGORIES) {
            filters.put(new JSONObject().put("name", Character.toUpperCase(category.charAt(0)) + category.substring(1))
                    .put("categories", new JSONArray().put(category)));
        }
        JSONArray tabs = new JSONArray();
        if (unitNumber % 2 == 1) {
            tabs.put(new JSONObject().put("type", "home").put("name", "Home"));
        }
        tabs.put(new JSONObject().put("type", "ad").put("name", "Ads").put("filter_ui_enabled", true).put("filters", filters)
                .put("revenue_types", new JSONArray().put("CPA").put("CPC")));
        tabs.put(new JSONObject().put("type", "cps").put("name", "Shopping").put("revenue_types", new JSONArray().put("CPS")));
        return new JSONObject().put("tab_ui_enabled", true).put("auto_loading_enabled", true).put("tabs", tabs).toString();
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? null : Arrays.asList(value.split(","));
    }
}
