/*
 * show records the ad, installs a new WebViewClient and loads the creative's image URL, falling
 * back to its landing URL. The client notes whether the main frame failed since the last page
 * start. A page that finishes cleanly reports onHtmlLoaded, and the first time for a given Ad
 * object it also dispatches the impression and onImpressed. Touch interception turns a finger lift
 * into a click on the landing page, opened through the launcher or a DefaultLauncher. onDestroy
 * destroys the web view, after which the view cannot show pages.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;

/**
 * An HTML ad: its creative page in a web view. The first page that loads counts as shown, and a
 * tap opens the ad's landing page through the launcher.
 */
public class HtmlAdView extends FrameLayout {
    /** What happens to an HTML ad. */
    public interface HtmlAdEventListener {
        void onHtmlLoaded();

        void onHtmlLoadFailed(Throwable throwable);

        void onClicked();

        void onImpressed();
    }

    private final WebView webView;
    /**
     * Only stored and handed back here.
     */
    private String sessionId;
    private Launcher launcher;
    private HtmlAdEventListener listener;
    private Ad ad;
    /**
     * Compared by reference, so showing the same Ad object again does not count a second
     * impression, while another Ad object does, even with the same id.
     */
    private Ad impressedAd;

    public HtmlAdView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setOnHtmlAdEventListener(HtmlAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Ad ad) {
        this.ad = ad;
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this client only and is reset at each page start, so an error on an
            // earlier page does not block the next one.
            private boolean failed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors count, and failed subresources are ignored. With no
                // listener the flag stays unset, but onPageFinished then returns early anyway.
                if (request.isForMainFrame() && listener != null) {
                    failed = true;
                    listener.onHtmlLoadFailed(new IllegalStateException(String.valueOf(error.getDescription())));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // No impression is dispatched while no listener is set, so the listener must be
                // set before the page finishes loading.
                if (failed || listener == null) return;
                listener.onHtmlLoaded();
                // Reads the `ad` field when the page finishes, so after a second show it is the
                // newest ad that is checked and counted.
                if (impressedAd == ad) return;
                impressedAd = ad;
                BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher().dispatchImpression(ad);
                listener.onImpressed();
            }
        });
        // The image URL wins when present. For example, a creative with no image URL and a landing
        // URL loads the landing page.
        String page = ad.getCreative().getImageUrl() != null ? ad.getCreative().getImageUrl() : ad.getCreative().getLandingUrl();
        if (page == null) {
            // With neither URL set, the failure names the ad's id and no page is loaded; the new
            // client is already installed.
            if (listener != null) listener.onHtmlLoadFailed(new IllegalArgumentException("No page for ad " + ad.getId()));
            return;
        }
        webView.loadUrl(page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a finger lift on an ad with a landing URL counts as a click. Returning true takes
        // the gesture from the web view, which is then sent ACTION_CANCEL.
        if (event.getAction() == MotionEvent.ACTION_UP && ad != null && ad.getCreative().getLandingUrl() != null) {
            BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher().dispatchClick(ad);
            (launcher != null ? launcher : new DefaultLauncher())
                    .launch(getContext(), new LaunchInfo(Uri.parse(ad.getCreative().getLandingUrl()), ad));
            if (listener != null) listener.onClicked();
            return true;
        }
        // Every other touch, and every touch without an ad or landing URL, passes through to the
        // page.
        return false;
    }

    public void onDestroy() {
        webView.destroy();
    }
}
