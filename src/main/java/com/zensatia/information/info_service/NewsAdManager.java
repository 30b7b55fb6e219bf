/*
 * Loads a batch of native news ads, keeps the ones that finish in the loaded state, and passes
 * that list to a callback once every requested ad has reported back. Each new batch first destroys
 * the ads from the previous one.
 */
package com.zensatia.information.info_service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.zensatia.information.view.NewsNativeAd;

import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class NewsAdManager extends AdListener {
    private final Context context;
    private List<NewsNativeAd> ads = new ArrayList<>();
    private boolean initialized = false;

    private static NewsAdManager instance;
    private int loadedCount;

    public static synchronized NewsAdManager getInstance(Context context){
        if(instance == null){
            instance = new NewsAdManager(context);
        }

        return instance;
    }

    public NewsAdManager(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize(){
        if(initialized) return;
        initialized = true;
    }

    /**
     * This also empties the list object that earlier loadAds callbacks received, because the same
     * list is passed every time.
     */
    public void destroyAds(){
        synchronized (ads){
            for(NewsNativeAd ad : ads){
                ad.removeAllViews();
                ad.removeAllViewsInLayout();
                ad.destroy();
            }
            ads.clear();
        }
    }

    public void loadAds(final int count, final ItemCallback<List<NewsNativeAd>> callback){
        destroyAds();

        loadedCount = 0;
        Log.e("NewsAdManager", "OK! load Native ad!" + count);
        for(int i=0;i<count;i++){
            new NewsNativeAd(this.context, new ItemCallback<NewsNativeAd>() {
                @Override
                public void callback(NewsNativeAd newsNativeAd) {
                    // Every report counts, loaded or not: with count 3 and one failure, the
                    // callback fires after the third report with two ads. A count of 0 never fires
                    // it.
                    loadedCount++;
                    if (newsNativeAd.getState() == NewsNativeAd.STATE_LOADED) {
                        ads.add(newsNativeAd);
                    }
                    if(count <= loadedCount){
                        callback.callback(ads);
                    }
                }
            });
        }
    }
}
