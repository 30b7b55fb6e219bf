/*
 * Runnable posted by InterstitialDialog.setupWebView to configure the ad WebView on the main
 * thread. It sets up JavaScript, storage, popups, a touch listener that blocks moves, and the two
 * clients WebChromeHandler and PageWebViewClient, which reach the dialog and adapter data through
 * this object. It then checks the ad server cookie. When the cookie already contains the stored
 * AUID, the ad loads at once; otherwise the id page loads first and PageWebViewClient continues
 * when it finishes.
 */
package com.fennera.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.fennera.manager.SpManager;

@SuppressWarnings("ALL")
class WebViewSetup implements Runnable {

    final InterstitialDialog dialog;
    final String adapterName;
    final String adData;
    final CookieManager cookieManager;

    WebViewSetup(InterstitialDialog dialog, String adapterName, String adData, CookieManager cookieManager) {
        this.dialog = dialog;
        this.adapterName = adapterName;
        this.adData = adData;
        this.cookieManager = cookieManager;
    }

    @Override
    public void run() {
        // A dismissed dialog has no WebView, so the next mediation is tried instead, with 'No
        // fill' reported when none is left.
        if (dialog.webView == null) {
            if (dialog.mediationManager == null || !dialog.mediationManager.next()) {
                dialog.contentLayout.removeAllViews();
                if (dialog.adCallback != null && !dialog.closed) {
                    dialog.adCallback.onLoadedAdInfo(false, "No fill");
                    dialog.setClosed(true);
                }
            }
            return;
        }

        WebSettings settings = dialog.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        String databasePath = dialog.context.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkLoads(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http resources load inside the https
            // base page.
            settings.setMixedContentMode(0);
        }
        dialog.webView.setVerticalScrollBarEnabled(false);
        dialog.webView.setHorizontalScrollBarEnabled(false);
        dialog.webView.setBackgroundColor(Color.WHITE);
        //스크롤(이동) 터치 무시
        dialog.webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is consumed; other actions return false, so taps still reach
                // the page.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        dialog.webView.setWebChromeClient(new WebChromeHandler(WebViewSetup.this));
        dialog.webView.setWebViewClient(new PageWebViewClient(WebViewSetup.this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a WebView accepts third-party cookies only when they are enabled
            // per view like this.
            cookieManager.setAcceptThirdPartyCookies(dialog.webView, true);
        }
        String cookie = cookieManager.getCookie("https://mediacategory.com");

        String auid = SpManager.getString(dialog.context, "Key.AUID");
        // The ad loads directly only when both the cookie and the stored AUID are non-empty and
        // the cookie contains the AUID. Example: cookie 'au=XYZ; k=1' with AUID 'XYZ' skips the id
        // page.
        if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(auid) && cookie.contains(auid)) {
            if (adapterName.equals("mbadapter")) {
                dialog.showMediationWebAd(adData);
            } else {
                dialog.loadWebAd(adData);
            }
        } else {
            // Content stays hidden while the id page loads; PageWebViewClient shows it when a
            // later page finishes.
            dialog.contentLayout.setVisibility(View.INVISIBLE);
            // The cookie variable is reused for the id page URL, which is built from the stored
            // ADID.
            cookie = Url.DOMAIN_PROTOCOL + "www.mediacategory.com/servlet/auid?adid=" + SpManager.getString(dialog.context, "Key.ADID");
            //webView에서 AdId 가져오기
            if (dialog.webView != null) {
                dialog.webView.onResume();
                dialog.webView.loadUrl(cookie);//유니크 auid만들기.
            }
        }
    }
}
