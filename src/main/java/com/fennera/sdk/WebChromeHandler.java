/*
 * WebChromeClient that reads the ad page's console to learn how the adapter script did, and
 * creates child WebViews for popups. Failure messages end the attempt and move to the next
 * mediation. The success message reports the load once.
 */
package com.fennera.sdk;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fennera.manager.LogPrint;

@SuppressWarnings("ALL")
class WebChromeHandler extends WebChromeClient {

    final WebViewSetup setup;

    WebChromeHandler(WebViewSetup setup) {
        super();
        this.setup = setup;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogPrint.d("!!!!! onConsoleMessage " + message + " of " + sourceID);

        // 스크립트 오류 또는 어댑터 실패 메시지면 다음 미디에이션으로 넘긴다
        if ((message.contains("Uncaught SyntaxError:") || message.contains("Uncaught ReferenceError:") || message.equals("AdapterFailCallback_" + setup.dialog.adCode) || message.equals("AdapterFailCallback")) && !message.contains("wp_json")) {
            if (setup.dialog.webView != null && !setup.dialog.closed) {
                setup.dialog.webView.onPause();
                setup.dialog.contentLayout.removeAllViews();
                if (setup.dialog.mediationManager == null || !setup.dialog.mediationManager.next()) {
                    if (setup.dialog.adCallback != null) {
                        setup.dialog.adCallback.onLoadedAdInfo(false, "No fill");
                        setup.dialog.setClosed(true);
                    }
                }
            }

        } else if (message.equals("AdapterSuccessCallback_" + setup.dialog.adCode)) {
            if (setup.dialog.adCallback != null && !setup.dialog.callbackSent) {
                // callbackSent is set even when the dialog is closed, so a closed dialog swallows
                // the report.
                setup.dialog.callbackSent = true;
                if (!setup.dialog.closed) {
                    setup.dialog.adCallback.onLoadedAdInfo(true, "");
                }
            }
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

        // The new WebView is placed inside the ad WebView and returned through the transport
        // message. PopupWebViewClient then handles any URL it tries to load.
        WebView childWebView = new WebView(setup.dialog.context);
        view.addView(childWebView);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childWebView);
        resultMsg.sendToTarget();

        childWebView.setWebViewClient(new PopupWebViewClient(WebChromeHandler.this));

        return true;
    }
}
