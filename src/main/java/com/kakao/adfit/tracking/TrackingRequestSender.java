/*
 * Process-wide holder of one Volley request queue and image loader, used to fire tracking URL
 * requests. getInstance builds the single instance on its first call from the given context's
 * application context and returns that instance from then on. sendUrls turns each URL into a GET
 * string request whose result is ignored and queues it.
 */
package com.kakao.adfit.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Iterator;
import java.util.List;

public class TrackingRequestSender {
    private static TrackingRequestSender instance;
    private final Context context;
    private ImageLoader imageLoader;
    private BitmapLruCache bitmapCache;
    private RequestQueue requestQueue;

    final class BitmapLruCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> lruCache;

        private BitmapLruCache(int maxSize) {
            super();
            this.lruCache = new LruCache<>(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return this.lruCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            this.lruCache.put(url, bitmap);
        }
    }

    private TrackingRequestSender(Context context) {
        super();
        VolleyLog.DEBUG = false;
        this.context = context.getApplicationContext();
        // The image cache holds up to 20 bitmaps, because this LruCache counts each entry as size
        // one.
        this.bitmapCache = new BitmapLruCache(20);
        this.requestQueue = Volley.newRequestQueue(this.context);
        this.imageLoader = new ImageLoader(this.requestQueue, this.bitmapCache);
    }

    /**
     * Synchronized so concurrent first calls cannot build two queues; the context passed on later
     * calls is not used.
     */
    public static synchronized TrackingRequestSender getInstance(Context context) {
        final TrackingRequestSender trackingRequestSender;
        trackingRequestSender = TrackingRequestSender.instance != null ? TrackingRequestSender.instance : new TrackingRequestSender(context);
        TrackingRequestSender.instance = trackingRequestSender;
        return trackingRequestSender;
    }

    public <T> void addRequest(Request<T> request) {
        this.requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    // Fire-and-forget request: not cached, 10 s timeout, no retries.
    public void sendUrl(String url) {
        // Both listeners are null, so the response body and any error are discarded.
        Request<String> stringRequest = new StringRequest(url, null, null);
        // Skipping the cache makes every call reach the network, even for a URL already requested.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        addRequest(stringRequest);
    }

    public void sendUrls(List<String> list) {
        // Requests are queued in list order but run on Volley's worker threads, so they may finish
        // in any order.
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            sendUrl(iterator.next());
        }
    }
}
