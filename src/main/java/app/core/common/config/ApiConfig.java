/*
 * Compile-time constants only. Read together, the two windows mean that within 3 s of the last
 * request a foreground load uses the cache or sends nothing, and between 3 s and 10 s it uses the
 * cache if there is one and otherwise requests again.
 */
package app.core.common.config;

/**
 * Addresses and timing of the news server. The addresses are host/path; app.net.HttpFetchTask
 * adds the scheme.
 */
public class ApiConfig {
    public static final String NEWS_URL = "news.example/api/news/pick";
    /** Asked when the pick list comes back empty. */
    public static final String NEWS_BACKGROUND_URL = "news.example/api/news/latest";
    /** Sent with every news request, in the form name=value. */
    public static final String NEWS_QUERY_PARAMETER = "category=all";

    /** Within this time of the last request, a foreground load is answered from the cache. */
    public static final long NEWS_REFRESH_IN_QUICK_DURATION_MSEC = 10 * 1000L;
    /** Within this time of the last request, a foreground load with no cache sends nothing. */
    public static final long NEWS_REFRESH_IN_NORMAL_DURATION_MSEC = 3 * 1000L;
}
