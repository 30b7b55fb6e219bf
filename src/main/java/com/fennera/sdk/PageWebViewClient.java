/*
 * WebViewClient for the ad WebView that WebViewSetup configures. When the id page finishes, it
 * starts the ad load. Main-frame load errors and SSL errors end the attempt and move to the next
 * mediation, reporting 'No fill' when none is left. Navigations are opened outside the WebView
 * with an ACTION_VIEW intent and reported as clicks.
 */
package com.fennera.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

@SuppressWarnings("ALL")
class PageWebViewClient extends WebViewClient {

    final WebViewSetup setup;

    PageWebViewClient(WebViewSetup setup) {
        super();
        this.setup = setup;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The '/servlet/auid' page is the one WebViewSetup loads when the cookie lacks the stored
        // AUID. When it finishes, the ad is loaded using the same adapter choice WebViewSetup
        // makes. Any other finished page reveals contentLayout, which was hidden while the id page
        // loaded.
        if (url.contains("/servlet/auid")) {
            // Only the exact name 'mbadapter' uses showMediationWebAd; every other name,
            // mbmixadapter included, uses loadWebAd.
            if (setup.adapterName.equals("mbadapter")) {
                setup.dialog.showMediationWebAd(setup.adData);
            } else {
                setup.dialog.loadWebAd(setup.adData);

            }
        } else {
            setup.dialog.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError : " + error.getDescription());
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError url : " + request.getUrl());
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError getErrorCode : " + error.getErrorCode());
        // ERROR_UNKNOWN, unsupported-scheme and subresource errors are tolerated. Any other error
        // blanks the WebView and falls through to the next mediation.
        if (request.isForMainFrame() && error.getErrorCode() != WebViewClient.ERROR_UNKNOWN && error.getErrorCode() != WebViewClient.ERROR_UNSUPPORTED_SCHEME && !setup.dialog.closed) {
            if (setup.dialog.webView != null) {
                // The failed page is replaced by a blank one and the WebView paused before the
                // content views are removed.
                setup.dialog.webView.loadUrl("about:blank");
                setup.dialog.webView.onPause();
            }
            if (setup.dialog.contentLayout != null) {
                setup.dialog.contentLayout.removeAllViews();
            }
            // 'No fill' is reported only when there is no manager or it has no next mediation.
            if (setup.dialog.mediationManager == null || !setup.dialog.mediationManager.next()) {
                if (setup.dialog.adCallback != null) {
                    if (!setup.dialog.closed) {
                        setup.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                    }
                    setup.dialog.setClosed(true);
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the load whenever the certificate check fails.
        handler.cancel();
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedSslError : ");
        if (setup.dialog.webView != null && !setup.dialog.closed) {
            setup.dialog.webView.onPause();
            setup.dialog.contentLayout.removeAllViews();
            boolean hadNext = false;
            // With a manager, the dialog is closed and dismissed before next() is asked for
            // another attempt. With no manager, or when next() returns false, 'No fill' is
            // reported.
            if(setup.dialog.mediationManager != null) {
                setup.dialog.setClosed(true);
                hadNext = setup.dialog.mediationManager.next();
            }
            if(hadNext == false) {
                if (setup.dialog.adCallback != null) {
                    setup.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                    setup.dialog.setClosed(true);
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        if (url.contains("mediacategory.com")) {
            // Links to the ad server get the stored AUID added as an '&au_id=' parameter.
            url += "&au_id=" + SpManager.getString(setup.dialog.context, "Key.AUID");
        }

        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Returning true keeps the ad page in place; the page's mixerClickFn is then run
            // through a javascript: URL.
            setup.dialog.context.startActivity(i);
            if (setup.dialog.adCallback != null) {
                setup.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
            }
            if (setup.dialog.webView != null) {
                setup.dialog.webView.onResume();
                setup.dialog.webView.loadUrl("javascript:mixerClickFn();");
            }
            return true;
        } catch (ActivityNotFoundException e) {

            // When no app can handle the intent, a chooser is started instead and the WebView's
            // default handling is returned.
            setup.dialog.context.startActivity(Intent.createChooser(i, "title"));
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
