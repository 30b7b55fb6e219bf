/*
 * Fetches a news feed over HTTP, parses it with Gson, drops items whose title contains "[공시]", and
 * keeps the result as a cache for getAllCategories and repeat calls. loadNews throttles foreground
 * requests by the time of the last request, while background requests always reach the network.
 * Each new request cancels any task still held and clears the cache until its response arrives.
 */
package com.zensatia.information.info_service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zensatia.information.model.NewsItem;
import com.zensatia.information.model.NewsPickResponse;

import app.core.common.config.ApiConfig;
import app.net.HttpFetchTask;
import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class NewsPickRepository {
    private final Context appContext;

    private Long lastRequestTime = 0L;
    private HttpFetchTask loadTask;

    private NewsPickResponse cachedResponse;
    private static NewsPickRepository instance;

    /**
     * Replaces the cache with the filtered response, so categories and later cached replies leave
     * out the dropped items.
     */
    private NewsPickResponse filterNotices(NewsPickResponse response) {
        NewsPickResponse filtered = new NewsPickResponse();
        filtered.items = new ArrayList<>();
        for (NewsItem news : response.getNews()) {
            if (!news.title.contains("[공시]")) {
                filtered.items.add(news);
            }
        }
        cachedResponse = filtered;
        return filtered;
    }

    public static synchronized NewsPickRepository getInstance(Context context) {
        if (instance == null) {
            instance = new NewsPickRepository(context);
        }
        return instance;
    }

    public NewsPickRepository(Context context) {
        // Stores the application context instead of the caller's, so the singleton holds no
        // Activity.
        this.appContext = context.getApplicationContext();
    }

    public List<String> getAllCategories() {
        if (cachedResponse != null) {
            return cachedResponse.getAllCategories();
        } else {
            return new ArrayList<>();
        }
    }

    public void loadNews(final ItemCallback<NewsPickResponse> callback, final boolean isInBackground) {
        try {
            // A foreground call inside the quick window gets the cache if there is one. A
            // foreground call inside the normal window that the cache did not answer gets null.
            // Background calls skip both checks.
            if (!isInBackground && lastRequestTime + ApiConfig.NEWS_REFRESH_IN_QUICK_DURATION_MSEC > System.currentTimeMillis()) {
                if (cachedResponse != null) {
                    callback.callback(cachedResponse);
                    return;
                }
            }

            if (!isInBackground && lastRequestTime + ApiConfig.NEWS_REFRESH_IN_NORMAL_DURATION_MSEC > System.currentTimeMillis()) {
                callback.callback(null);
                return;
            }

            // The request time is recorded before sending, so even a slow request throttles
            // foreground calls; only the error path below resets it.
            lastRequestTime = System.currentTimeMillis();
            cachedResponse = null;

            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }

            String query = ApiConfig.NEWS_URL;
            // NEWS_QUERY_PARAMETER is split at "=" into a name and a value, so it must have the
            // form name=value; the same parameter is added for both URLs.
            String paramName = ApiConfig.NEWS_QUERY_PARAMETER.split("=")[0];
            String paramValue = ApiConfig.NEWS_QUERY_PARAMETER.split("=")[1];

            String reqURL = query;
            if (isInBackground) {
                reqURL = ApiConfig.NEWS_BACKGROUND_URL;
            }

            loadTask = new HttpFetchTask(
                    reqURL,
                    new ItemCallback<String>() {
                        @Override
                        public void callback(String response) {
                            try {
                                // A body shorter than ten characters counts as no data and yields
                                // null.
                                if (response.length() < 10) {
                                    callback.callback(null);
                                    return;
                                }
                                Gson gson = new Gson();
                                response = new String(response.getBytes(), "UTF-8").trim();

                                cachedResponse = gson.fromJson(response, NewsPickResponse.class);
                                // An empty foreground result re-runs the request in background
                                // mode, which skips throttling and uses the background URL. That
                                // call cannot recurse again, because isInBackground is then true.
                                if (cachedResponse.getNews().size() == 0 && !isInBackground) {
                                    /*새로실행*/
                                    loadNews(callback, true);
                                    return;
                                }

                                callback.callback(filterNotices(cachedResponse));

                            } catch (Exception ex) {
                                // Resetting lastRequestTime to 0 lets the next foreground call go
                                // straight to the network.
                                cachedResponse = null;
                                lastRequestTime = 0L;
                                callback.callback(null);
                                ex.printStackTrace();
                            }
                        }
                    }
            );

            loadTask.addQueryParam(paramName, paramValue);

            try {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                loadTask = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
