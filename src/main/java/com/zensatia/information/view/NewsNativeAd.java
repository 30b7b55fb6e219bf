package com.zensatia.information.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import app.net.ItemCallback;

/**
 * One native ad row of the news list. It starts loading when built and calls back once, when the
 * load has ended; getState() then tells whether an ad is shown.
 */
public class NewsNativeAd extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;

    private int state = STATE_LOADING;
    private ItemCallback<NewsNativeAd> callback;

    public NewsNativeAd(Context context, ItemCallback<NewsNativeAd> callback) {
        super(context);
        this.callback = callback;
        load();
    }

    /**
     * No ad network serves this row yet, so the load ends without an ad and the list shows the
     * news alone.
     */
    private void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLoad(STATE_FAILED);
            }
        });
    }

    private void finishLoad(int newState) {
        state = newState;
        if (callback != null) {
            ItemCallback<NewsNativeAd> cb = callback;
            callback = null;
            cb.callback(this);
        }
    }

    public int getState() {
        return state;
    }

    public void destroy() {
        callback = null;
        removeAllViews();
    }
}
