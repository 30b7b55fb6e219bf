/*
 * Receives MediationManager results for one InterstitialDialog, reached as post.common.dialog.
 * onLoadedAdData writes the content to the interstitial cache and routes by adapter name. appbacon
 * starts the bacon path, mbadapter and mbmixadapter schedule an AdapterLoadRunnable, and any other
 * name is treated as ad JSON to check, report and render if the dialog is already showing.
 * onAdAdapter handles adapters that show their own ad. The other methods pass click, failure and
 * close events on to the dialog's callback.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.text.TextUtils;

import com.fennera.manager.AdapterObject;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import org.json.JSONObject;

@SuppressWarnings("ALL")
class MediationCallback implements iFenneraMediationCallback {

    final MediationPostRunnable post;

    MediationCallback(MediationPostRunnable post) {
        this.post = post;
    }

    @Override
    public void onLoadedAdData(String content, AdapterObject adapterObject) {
        if (post.common.dialog.adCallback == null) {
            LogPrint.d("Interstitial mInterstitialAdCallback null");
        }
        // Empty content, or content containing 'userid=sampleuser', counts as no fill.
        if (TextUtils.isEmpty(content) || content.contains("userid=sampleuser")) {
            if (post.common.dialog.adCallback != null && !post.common.dialog.closed) {
                if (!post.common.dialog.closed) {
                    post.common.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                }
                post.common.dialog.setClosed(true);
            }
            return;
        }
        try {
            // Cached with its time before routing, so show() and isLoaded() can use it whatever
            // the adapter; the bacon path then replaces it with its own data.
            SpManager.setString(post.common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", content);
            SpManager.setLong(post.common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
            LogPrint.d("Interstitial getFenneraAdData adapter : " + adapterObject.getName());
            if (adapterObject.getName().toLowerCase().equals("appbacon")) {
                //bacon인경우 unit id가 필요해서 저장해 놓음
                post.common.dialog.baconUnitId = adapterObject.getUnitId();
                post.common.dialog.loadBaconCache(content);
                // Success is reported as soon as loadBaconCache returns, which may be before its
                // URL-list download or image check has finished.
                if (post.common.dialog.adCallback != null && !post.common.dialog.callbackSent) {
                    post.common.dialog.callbackSent = true;
                    post.common.dialog.adCallback.onLoadedAdInfo(true, "");
                }
                return;
            } else if (adapterObject.getName().toLowerCase().equals("mbadapter")
                    || adapterObject.getName().toLowerCase().equals("mbmixadapter")) {
                String unitId = adapterObject.getUnitId();
                Handler handler = new Handler();
                // Loading the web adapter is posted 10 ms later on this thread's looper.
                handler.postDelayed(new AdapterLoadRunnable(MediationCallback.this, adapterObject, unitId), 10); //0.01 초 후
            } else {
                JSONObject jClient = new JSONObject(content);
                // A 'length' of 0 on the first client entry means no ad, and so does a missing
                // 'length', since optInt then gives 0. The cache written above is emptied.
                if (jClient.getJSONArray("client").getJSONObject(0).optInt("length") == 0) {//광고 없음.
                    LogPrint.d("Interstitial getFenneraAdData nofill");
                    SpManager.setString(post.common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
                    if (post.common.dialog.adCallback != null && !post.common.dialog.closed) {
                        post.common.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                        post.common.dialog.setClosed(true);
                    }
                    return;
                } else {
                    LogPrint.d("Interstitial getFenneraAdData onLoadedAdInfo");
                    if (post.common.dialog.adCallback != null && !post.common.dialog.callbackSent) {
                        post.common.dialog.callbackSent = true;
                        post.common.dialog.adCallback.onLoadedAdInfo(true, "");
                    }
                }

                // Renders now only if the window is already showing; otherwise show() renders from
                // the cache.
                if (post.common.dialog.isShowing()) {
                    post.common.dialog.renderAd(jClient, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after the web and JSON routes; without an adapter, show() and isLoaded() rely on
        // the cached JSON.
        post.common.dialog.adapter = null;
    }

    @Override
    public void onAdClicked() {
        if (post.common.dialog.adCallback != null) {
            post.common.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
        }
    }

    @Override
    public void onAdFailedToLoad(String error) {
        if (post.common.dialog.adCallback != null && !post.common.dialog.closed) {
            if (!post.common.dialog.closed) {
                post.common.dialog.adCallback.onLoadedAdInfo(false, "No fill");
            }
            post.common.dialog.setClosed(true);
        }
    }

    @Override
    public void onAdAdapter(AdapterObject adapter) {

        // An adapter that shows its own ad replaces the cached JSON.
        SpManager.setString(post.common.dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
        post.common.dialog.adapter = adapter;
        if (post.common.dialog.adCallback != null && !post.common.dialog.callbackSent) {
            post.common.dialog.callbackSent = true;
            post.common.dialog.adCallback.onLoadedAdInfo(true, "");
        }
        // If the dialog is already showing, the adapter is asked to show now and ShowRetryRunnable
        // runs 200 ms later. onOpened is reported whether or not the dialog was showing.
        if (post.common.dialog.isShowing()) {
            post.common.dialog.adapter.show();
            new Handler().postDelayed(new ShowRetryRunnable(MediationCallback.this), 200L);
        }
        if (post.common.dialog.adCallback != null) {
            post.common.dialog.adCallback.onOpened();
        }
    }

    @Override
    public void onAdCancel() {
        if (post.common.dialog.adCallback != null) {
            post.common.dialog.adCallback.onClosed();
        }
    }

    @Override
    public void onAppFinish() {

    }

    @Override
    public void onAdClosed() {
        if (post.common.dialog.adCallback == null) {
            return;
        }
        // Same event order as the dialog's own close button: CLOSE first, then onClosed.
        post.common.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
        post.common.dialog.adCallback.onClosed();
    }

    @Override
    public void onAdImpression() {

    }
}
