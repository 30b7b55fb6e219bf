/*
 * Global ad settings that any caller can read or change at runtime, since every field is public
 * and static. The class fills two name lists once, when it loads. The list and retry limits and
 * the two endpoint strings are plain mutable values.
 */
package ads.config;

import java.util.ArrayList;
import java.util.List;

public final class AdConfig {
    /**
     * Gets 19 names in the first block and 3 more at the end, so it holds 22 names in insertion
     * order.
     */
    public static final List<String> networkNames = new ArrayList<>();
    /**
     * Holds 8 names, and each of them also appears in networkNames.
     */
    public static final List<String> bannerNetworkNames = new ArrayList<>();

    public static int listLimit = 10;
    public static int retryCount = 5;

    public static String newsFeedUrl = "www.newspic.kr/rss/v2/samplecopick.json";
    public static String weatherNewsUrl = "weather.sampleco.example/api/get_news_list_json";
    /**
     * A ready-made key=value query fragment, not a bare key.
     */
    public static String appKeyQuery = "appkey=APP_KEY_PLACEHOLDER";

    static {
        networkNames.add("WAD");
        networkNames.add("WADNative");
        networkNames.add("Admob");
        networkNames.add("Adfit");
        networkNames.add("Adpie");
        networkNames.add("AdpieNative");
        networkNames.add("Cauly");
        networkNames.add("CaulyCustom");
        networkNames.add("Onnuri");
        networkNames.add("OnnuriBanner");
        networkNames.add("Mezzomedia");
        networkNames.add("PangleNative");
        networkNames.add("PangleBanner");
        networkNames.add("Pubmatic");
        networkNames.add("Yeahmobi");
        networkNames.add("Mopub");
        networkNames.add("Amazon");
        networkNames.add("Smaato");
        networkNames.add("Facebook");

        bannerNetworkNames.add("WAD");
        bannerNetworkNames.add("Admob");
        bannerNetworkNames.add("Adfit");
        bannerNetworkNames.add("Adpie");
        bannerNetworkNames.add("Mopub");
        bannerNetworkNames.add("Amazon");
        bannerNetworkNames.add("Smaato");
        bannerNetworkNames.add("PangleBanner");

        // These names are added after the banner list is filled, so they go only into networkNames
        // and come last in it.
        networkNames.add("ZenvitecNI");
        networkNames.add("ZenvitecR");

        networkNames.add("Coupang");
    }
}
