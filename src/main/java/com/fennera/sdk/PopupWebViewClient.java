/*
 * WebViewClient for child windows created by WebChromeHandler.onCreateWindow. Every URL a popup
 * tries to open goes to an ACTION_VIEW intent instead. It is reported as an ad click and answered
 * by running mixerClickFn in the main ad WebView.
 */
package com.fennera.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennera.manager.SpManager;

@SuppressWarnings("ALL")
class PopupWebViewClient extends WebViewClient {

    final WebChromeHandler chrome;

    PopupWebViewClient(WebChromeHandler chrome) {
        super();
        this.chrome = chrome;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        // Links to the ad server get the stored AUID added as an '&au_id=' parameter, as in
        // PageWebViewClient.
        if (url.contains("mediacategory.com")) {
            url += "&au_id=" + SpManager.getString(chrome.setup.dialog.context, "Key.AUID");
        }

        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            chrome.setup.dialog.context.startActivity(i);

            if (chrome.setup.dialog.adCallback != null) {
                chrome.setup.dialog.adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
            }

            if (chrome.setup.dialog.webView != null) {
                chrome.setup.dialog.webView.onResume();
                chrome.setup.dialog.webView.loadUrl("javascript:mixerClickFn();");
            }
        } catch (ActivityNotFoundException e) {
            chrome.setup.dialog.context.startActivity(Intent.createChooser(i, "Title"));
        }

        // An ad-info link also steps the main WebView back one page.
        if (chrome.setup.dialog.webView != null && url.contains("//img.fennera.net/ad/linfo.php")) {
            chrome.setup.dialog.webView.goBack();
        }

        // Always true, so the popup never loads the URL itself.
        return true;
    }
}
