package com.zensatia.ads.scoupang.nativeAd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zensatia.ads.scoupang.SCError;
import com.zensatia.ads.scoupang.SCSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A product ad of one slot. loadAd asks the SDK's ad server (GET base URL + path with app_id and
 * slot_id) for {"items":[{title,image,price,rocket,url,click_url}]}, shows the first item in the
 * binder's layout and, with a rolling interval, moves to the next item every interval while
 * resumed. A click opens the item's url (direct mode) or its click_url.
 */
public class NativeAd {

    public interface AdListener {
        void onNativeAdLoaded(NativeAd ad);

        void onNativeAdShown(NativeAd ad);

        void onNativeAdFailed(NativeAd ad, SCError e);

        void onNativeAdClicked(NativeAd ad);
    }

    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final String appId;
    private final String slotId;
    private final NativeAdViewBinder binder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> items = new ArrayList<>();
    private AdListener listener;
    private NativeAdView adView;
    private boolean directMode = true;
    private long rollingInterval;
    private int index;
    private boolean paused;
    private boolean destroyed;

    private final Runnable rolling = new Runnable() {
        @Override
        public void run() {
            if (destroyed || paused || items.size() < 2) return;
            index = (index + 1) % items.size();
            bind(items.get(index));
            handler.postDelayed(this, rollingInterval);
        }
    };

    public NativeAd(Context context, String appId, String slotId, NativeAdViewBinder binder) {
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
        this.binder = binder;
    }

    public void setDirectMode(boolean directMode) {
        this.directMode = directMode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setRollingInterval(long millis) {
        rollingInterval = millis;
    }

    public NativeAdView getAdView() {
        return adView;
    }

    public void loadAd() {
        String url = SCSdk.getAdUrl();
        HttpUrl base = url != null ? HttpUrl.parse(url) : null;
        if (base == null) {
            fail("No ad server");
            return;
        }
        HttpUrl request = base.newBuilder()
                .addQueryParameter("app_id", appId)
                .addQueryParameter("slot_id", slotId)
                .build();
        client.newCall(new Request.Builder().url(request).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        fail("HTTP " + response.code());
                        return;
                    }
                    final JSONArray array = new JSONObject(response.body().string()).getJSONArray("items");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onItems(array);
                        }
                    });
                } catch (Exception e) {
                    fail("Bad response: " + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void onItems(JSONArray array) {
        if (destroyed) return;
        items.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) items.add(item);
        }
        if (items.isEmpty()) {
            if (listener != null) listener.onNativeAdFailed(this, new SCError("No fill"));
            return;
        }
        index = 0;
        adView = new NativeAdView(context, binder.layoutId);
        bind(items.get(0));
        if (listener != null) listener.onNativeAdLoaded(this);
        if (listener != null) listener.onNativeAdShown(this);
        startRolling();
    }

    private void bind(final JSONObject item) {
        setText(binder.titleResId, item.optString("title"));
        setText(binder.priceResId, item.optString("price"));
        View rocket = adView.findViewById(binder.rocketResId);
        if (rocket != null) rocket.setVisibility(item.optBoolean("rocket") ? View.VISIBLE : View.GONE);
        View image = adView.findViewById(binder.imageResId);
        String imageUrl = item.optString("image");
        if (image instanceof ImageView && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into((ImageView) image);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(item);
            }
        };
        adView.setOnClickListener(click);
        View cta = adView.findViewById(binder.ctaResId);
        if (cta != null) cta.setOnClickListener(click);
    }

    private void setText(int id, String text) {
        View v = adView.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(text);
    }

    private void onClicked(JSONObject item) {
        String url = directMode ? item.optString("url") : item.optString("click_url", item.optString("url"));
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        if (listener != null) listener.onNativeAdClicked(this);
    }

    private void fail(final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onNativeAdFailed(NativeAd.this, new SCError(reason));
            }
        });
    }

    private void startRolling() {
        handler.removeCallbacks(rolling);
        if (rollingInterval > 0 && !paused) handler.postDelayed(rolling, rollingInterval);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(rolling);
    }

    public void resume() {
        paused = false;
        startRolling();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
