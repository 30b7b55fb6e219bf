/*
 * Keeps one process-wide cache of news from NewsPickRepository, hands news lists to callbacks,
 * rotates through items that match category filters, and opens an item's link in NewsActivity. The
 * constructor starts a fetch at once. fetchNews stores each non-null response with its time. On a
 * null response it lowers retryCount, and scheduleRetry queues the caller's callback and posts
 * another fetchNews(null) one second later. The next non-null response answers the direct callback
 * and then flushes the queue. pickNewsByCategory reads only the last stored response, so it
 * returns null until a fetch has succeeded.
 */
package app.widget.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zensatia.information.activities.NewsActivity;
import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.information.model.NewsItem;
import com.zensatia.information.model.NewsPickResponse;
import com.zensatia.widgetweather.activities.MainActivity;

import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class NewsManager {
    private static NewsManager instance;
    private long lastFetchTime = 0;
    private long cacheTimeoutMillis = 1000 * 60 * 10 * 2; //20 minute
    private NewsPickResponse lastResponse;
    private NewsPickRepository newsService;
    private NewsItem pickedItem;
    /**
     * Attempts left before retrying stops; it is reset to 5 after a non-null response or once it
     * runs out.
     */
    private int retryCount = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, and that
     * is the thread where retries run.
     */
    private Handler handler = new Handler();
    private Runnable retryTask = null;
    private List<ItemCallback<List<NewsItem>>> pendingCallbacks = new ArrayList<>();
    private int rotationIndex = 0;

    public NewsManager(Context appContext) {
        newsService = NewsPickRepository.getInstance(appContext.getApplicationContext());
        fetchNews(null);
    }

    /**
     * Not synchronized; only the first caller's context is used, and that call also starts a fetch
     * through the constructor.
     */
    public static NewsManager getInstance(Context appContext) {
        if (instance != null) return instance;
        instance = new NewsManager(appContext);
        return instance;
    }

    private boolean isCacheExpired() {
        long now = System.currentTimeMillis();
        return now - lastFetchTime > cacheTimeoutMillis;
    }


    /**
     * Only drops the static reference, so the next getInstance builds a new manager and fetches
     * again.
     */
    public void clearInstance() {
        instance = null;
    }

    public NewsItem pickNewsByCategory(List<String> filters) {
        if (lastResponse == null) return null;
        if (filters == null) return null;
        if (filters.size() <= 0) return null;

        NewsItem pickedItem = null;
        List<NewsItem> newsList = lastResponse.getNews();
        if (newsList.isEmpty()) return null;
        // Wraps back to the first item once the rotation index reaches or passes the list size.
        if (rotationIndex >= newsList.size()) rotationIndex = 0;
        NewsItem cursor = newsList.get(rotationIndex);
        int startIndex = rotationIndex;

        // walk the list once, wrapping around, starting at the rotation index; the next pick
        // starts after the item picked
        do {
            // Filters are matched by exact category string. With 4 items, rotationIndex 2 and only
            // item 0 matching, items 2, 3 and 0 are checked, item 0 is returned and rotationIndex
            // becomes 1. With no match the loop returns to the start index and null is returned.
            if (filters.contains(cursor.category)) {
                pickedItem = cursor;
                rotationIndex = (rotationIndex + 1) % newsList.size();
                break;
            }

            rotationIndex = (rotationIndex + 1) % newsList.size();
            cursor = newsList.get(rotationIndex);

        } while (rotationIndex != startIndex);
        this.pickedItem = pickedItem;
        return pickedItem;
    }


    public void fetchNews(ItemCallback<List<NewsItem>> callback) {
        // A fresh, non-empty cache answers the callback at once, but the repository is still asked
        // below, so the callback can run again with the newer response.
        if (!isCacheExpired() && lastResponse != null && lastResponse.getNews().size() > 0) {
            if (callback != null) callback.callback(lastResponse.getNews());
        }

        newsService.loadNews(new ItemCallback<NewsPickResponse>() {
            @Override
            public void callback(NewsPickResponse response) {
                try {

                    // A null response means the load failed; the callback is not answered here but
                    // queued by scheduleRetry.
                    if (response == null) {
                        retryCount--;
                        scheduleRetry(callback);
                        return;
                    }
                    retryCount = 5;
                    lastResponse = response;
                    lastFetchTime = System.currentTimeMillis();
                    if (callback != null) callback.callback(response.getNews());
                    if (pendingCallbacks.size() > 0) {
                        for (ItemCallback<List<NewsItem>> pending : pendingCallbacks) {
                            // Null entries occur because retries call fetchNews(null), and a retry
                            // that fails again queues that null callback.
                            if (pending == null) continue;
                            pending.callback(response.getNews());
                        }
                        pendingCallbacks.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false);
    }

    public void openNews(Context context, NewsItem item) {
        // The context must be a MainActivity, or this cast throws ClassCastException.
        MainActivity activity = (MainActivity) context;
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // A null item returns after the intent is built but before any activity starts.
        if (item == null) return;
        intent.putExtra("news_url", item.link);
        activity.startActivity(intent);
    }

    public void scheduleRetry(ItemCallback<List<NewsItem>> callback) {

        // The contains check keeps one entry per callback across repeated failures, and removing
        // the old task leaves at most one retry posted.
        if (!pendingCallbacks.contains(callback)) pendingCallbacks.add(callback);
        if (retryTask != null) handler.removeCallbacks(retryTask);


        // Starting from 5, the first load plus four retries run; the fifth null response brings
        // the count to 0 and stops, and queued callbacks wait for a later successful fetch.
        if (retryCount <= 0) {
            retryCount = 5;
            return;
        }

        retryTask = new Runnable() {
            @Override
            public void run() {
                fetchNews(null);
            }
        };

        handler.postDelayed(retryTask, 1000L);
    }
}
