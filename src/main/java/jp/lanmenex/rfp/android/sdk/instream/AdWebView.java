/*
 * A WebView that hides itself while content loads and shows itself again once the page finishes.
 * loadData makes it invisible. The client's onPageFinished then injects a JavaScript zoom taken
 * from a dimension resource, hides the progress bar if one is set, and makes the view visible.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.rfp.core.ResourceIds;

public class AdWebView extends WebView {

    private WebViewClient webViewClient;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        webViewClient = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                /*
                 * WebViewの表示サイズを設定.
                 */
                view.loadUrl("javascript:document.body.style.zoom = " + getResources().getDimension(
                        ResourceIds.resourceId) + ";");
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
                setVisibility(VISIBLE);
            }
        };

        // Required so the javascript: URL in onPageFinished can run and apply the zoom.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(webViewClient);
        //WebView全体へのクリックを無効化
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // INVISIBLE rather than GONE keeps the view's layout space while the page loads.
        setVisibility(INVISIBLE);
        super.loadData(data, mimeType, encoding);
    }
}
