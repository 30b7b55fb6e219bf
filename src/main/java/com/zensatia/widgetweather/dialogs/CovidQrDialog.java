/*
 * Full-screen translucent dialog with two check-in tabs and a third app button. The naver tab
 * loads a QR login page in an embedded WebView, and the kakao tab hands off to an external app.
 * onCreate wires the clicks, configures the WebView and then reopens the tab index saved under
 * COVID_LAST_TAB_KEY. Navigation inside the WebView goes through QrWebViewClient: http(s) stays in
 * place, intent and kakaotalk links start activities, and anything else goes to an external
 * browser. A kakaotalk launch starts a poller that later reloads the page with a changed user
 * agent.
 */
package com.zensatia.widgetweather.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zensatia.widgetweather.R;

import app.util.LogUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.dialog.DialogManager;
import app.weather.web.browser.BrowserUtils;

import java.net.URISyntaxException;

/*
 * 기본적으로 네이버 탭을 연다. 이력을 저장하고 다시 불러오는 기능.
 */
public class CovidQrDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept because show() casts it to Activity, and every resource, preference and startActivity
     * call in this class goes through it.
     */
    private Context context;

    private View blurBackground;
    private WebView contentWebView;
    private View kakaoArea;
    private View naverArea;
    private View coovArea;

    /**
     * Base agent string that startPolling extends with a suffix. It is not applied to the WebView
     * until the poller fires.
     */
    private String userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; SM-G935S Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Mobile Safari/537.36" ;

    private WebChromeClient chromeClient;

    public CovidQrDialog(@NonNull Context context) {
        // The translucent, title-less full-screen theme makes the dialog's own layout fill the
        // whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        new LoadingDialog(context);
    }

    @Override
    public void onViewsReady() {

    }

    /**
     * Must run after setContentView because it looks up content_webview. onCreate calls it before
     * selectTab, and selectTab needs contentWebView to be set before it can load a page.
     */
    private void setupWebView(){
        contentWebView = findViewById(R.id.content_webview);
        contentWebView.setWebViewClient(new QrWebViewClient());
        WebSettings webSettings = contentWebView.getSettings();
        chromeClient = new WebChromeClient();
        contentWebView.setWebChromeClient(chromeClient);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // Mixed-content mode and third-party cookie control only exist from API 21. Below that,
        // the WebView's cookie defaults stay.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            // Refuses http subresources on https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW) ;
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // Allows cookies set by other domains for this WebView, so a login that spans domains
            // keeps its session cookies.
            cm.setAcceptThirdPartyCookies(contentWebView,true);
        }
    }

    /**
     * contentWebView must already be set by setupWebView, otherwise this throws
     * NullPointerException.
     */
    public void loadUrl(String url){
        contentWebView.loadUrl(url);
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private void selectTab(int position){
        Resources res = context.getResources();
        int activeTextColor = res.getColor(R.color.black);
        int inactiveTextColor = res.getColor(R.color.s80000000);
        switch (position){
            case 0:{

                // The _n drawables and inactiveTextColor mark the unselected tab; the _f drawables
                // and black mark the selected one.
                findViewById(R.id.icon_kakao).setBackground(res.getDrawable(R.drawable.logo_kakao_n));
                ((TextView) findViewById(R.id.str_kakao)).setTextColor(inactiveTextColor);
                // Saved before the page load, so the next dialog opened reopens this tab.
                WidgetUtils.putPrefInt(context,"COVID_LAST_TAB_KEY",0);

                loadUrl("https://nid.naver.com/login/privacyQR");

                findViewById(R.id.icon_naver).setBackground(res.getDrawable(R.drawable.logo_naver_f));
                ((TextView) findViewById(R.id.str_naver)).setTextColor(activeTextColor);
                // The WebView is brought back in case tab 1 had hidden it.
                contentWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.content_kakao_area).setVisibility(View.GONE);
                break;
            }
            case 1: {

                findViewById(R.id.icon_naver).setBackground(res.getDrawable(R.drawable.logo_naver_n));
                ((TextView) findViewById(R.id.str_naver)).setTextColor(inactiveTextColor);
                // Saved before the app launch, so reopening the dialog returns to this tab.
                WidgetUtils.putPrefInt(context, "COVID_LAST_TAB_KEY", 1);

                // 카톡 열기

                openKakaoTalk();

                findViewById(R.id.icon_kakao).setBackground(res.getDrawable(R.drawable.logo_kakao_f));
                ((TextView) findViewById(R.id.str_kakao)).setTextColor(activeTextColor);

                // INVISIBLE rather than GONE keeps the WebView's layout space and its loaded page
                // while the kakao area is shown.
                contentWebView.setVisibility(View.INVISIBLE);
                findViewById(R.id.content_kakao_area).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * If package com.kakao.talk is installed, this fires an ACTION_VIEW intent for the qrcheckin
     * deep link, and exceptions from that launch are only logged. Otherwise it opens the package's
     * store listing through a market: URI.
     */
    private void openKakaoTalk(){
        if( WidgetUtils.isPackageInstalled(context,"com.kakao.talk")){
            try{
                String kakaoTalkPackage = "com.kakao.talk";
                String kakaoPackage = "com.kakao.talk.activity.shake.ShakeWebActivity";
                ComponentName kakao = new ComponentName(kakaoTalkPackage, kakaoPackage);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaotalk://qrcheckin?callingPkg=TalkWidgetExtension"));
                context.startActivity(intent);
            }catch (Exception e){
                LogUtils.log("?????" + e.toString());
                e.printStackTrace();
            }
        } else{
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk")));
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
       if( id == blurBackground.getId())
           dismiss();
       else if( id == kakaoArea.getId()
               || id == findViewById(R.id.content_kakao_area).getId()){
           selectTab(1);
       }
       else if( id == naverArea.getId()){
           selectTab(0);
       }
       else if(id == coovArea.getId()){
           selectTab(2);
           // A cancelable confirm dialog built from string resources. On the positive button it
           // launches kr.go.kdca.coov if that package is installed, otherwise it opens the
           // package's store page.
           DialogHelper.getInstance().createCheckApiDialog(context, R.string.str_move_to_coov
                   , R.string.str_move_to_coov_desc
                   , R.string.str_ok
                   , R.string.str_cancel
                   , true
                   , new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           if( which == DialogInterface.BUTTON_POSITIVE){
                               if( WidgetUtils.isPackageInstalled(context,"kr.go.kdca.coov")) {
                                   try {
                                       PackageManager packageManager = context.getPackageManager();
                                       Intent anotherIntent = packageManager.getLaunchIntentForPackage("kr.go.kdca.coov");
                                       // getLaunchIntentForPackage returns null for a package with
                                       // no launcher activity. The exception that follows is
                                       // caught and printed below.
                                       anotherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                       context.startActivity(anotherIntent);
                                   }catch (Exception e){
                                   e.printStackTrace();
                                   }
                               }else{
                                   context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.go.kdca.coov")));
                               }
                           }
                           // Runs for both buttons, so cancelling the confirm dialog also closes
                           // this dialog.
                           dialog.dismiss();
                           dismiss();

                       }
                   }, null);
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_covid_qr);

        blurBackground = findViewById(R.id.blur_dialog_bg);
        kakaoArea = findViewById(R.id.kakao_click_area);
        naverArea = findViewById(R.id.naver_click_area);
        coovArea = findViewById(R.id.coov_click_area);
        blurBackground.setOnClickListener(this);
        kakaoArea.setOnClickListener(this);
        naverArea.setOnClickListener(this);
        coovArea.setOnClickListener(this);
        findViewById(R.id.content_kakao_area).setOnClickListener(this);

        setupWebView();
        setupBlur();

        // With no saved value, the dialog falls back to tab 0.
        selectTab( WidgetUtils.getPrefInt(context,"COVID_LAST_TAB_KEY",0));
    }

    @Override
    public void show() {
        // Shows only while the owning Activity is not finishing, because adding a window for a
        // finishing Activity fails. After showing, it registers itself as DialogManager's current
        // dialog.
        Activity activity = (Activity) context;
        if( activity!= null && !activity.isFinishing()) {
            super.show();
            DialogManager.getInstance(context).setDialog(this);
        }
    }

    /**
     * Returning false lets the WebView load the URL itself. Returning true means the client has
     * handled it.
     */
    class QrWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Any scheme containing "http" (both http and https) keeps loading inside the WebView.
            if (request.getUrl().getScheme().toString().toLowerCase().contains("http")) {
                return false;
            }

            // intent: and kakaotalk: links are parsed with URI_INTENT_SCHEME and started as
            // activities.
            if (request.getUrl().getScheme().equals("intent") || request.getUrl().getScheme().equals("kakaotalk")) {
                try {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    // The parsed intent is forced to BROWSABLE, its component and selector are
                    // cleared, and its URI-grant flags are stripped. A page-supplied link can
                    // therefore only resolve to browsable activities and carries no URI permission
                    // grants.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                    // Starts the intent only when some activity resolves it. A kakaotalk launch
                    // also starts the poller so the WebView can be reloaded afterwards.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        if( request.getUrl().getScheme().equals("kakaotalk")) {
                            startPolling();
                        }
                        return true;
                    }

                    // When nothing resolves the intent, its browser_fallback_url extra is loaded
                    // instead. Without one, control falls through to the external-browser path.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (!WidgetUtils.isEmpty(fallbackUrl)) {
                        view.loadUrl(fallbackUrl);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Other schemes, and intent links that neither resolved nor had a fallback, go to
            // BrowserUtils.openInExternalBrowser with this string array. If that returns false,
            // the WebView loads the URL itself.
            String[] useOtherBrowser = {"sec", "chrome", "google"};
            if (!BrowserUtils.openInExternalBrowser(context, request.getUrl().toString(), useOtherBrowser)) {
                view.loadUrl(request.getUrl().toString());
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null url skips this check and reaches openInExternalBrowser.
            if (url != null && url.toLowerCase().startsWith("http")) {
                return false;
            }

            String[] useOtherBrowser = {"sec", "chrome", "google"};

            if (!BrowserUtils.openInExternalBrowser(context, url, useOtherBrowser)) {
                view.loadUrl(url);
            }

            return true;
        }
    }
    /**
     * Holds the one active poller. startPolling stops the previous one before replacing it.
     */
    private RepeatingTimer covidPoller;

    // Watches the web view until the "no KakaoTalk" page appears, then reloads the QR page with a KakaoTalk user agent.
    private void startPolling() {
        // Without this stop, repeated kakaotalk launches would leave several timers checking and
        // reloading at once.
        if (covidPoller != null)
            covidPoller.stop();

        covidPoller = new RepeatingTimer(context);
        // On each tick, the runnable checks the WebView's current URL for the no-kakaotalk path.
        covidPoller.start(contentWebView, new Runnable() {
            @Override
            public void run() {
                if (contentWebView
                        .getUrl()
                        .toLowerCase()
                        .contains("static/no-kakaotalk")) {
                    // The suffix is appended to the base userAgent field, not to the WebView's
                    // current agent, so later reloads never grow the string.
                    contentWebView.getSettings().setUserAgentString(userAgent+" KAKAOTALK 5.9.5");
                    loadUrl("https://vaccine-qr.kakao.com/qr_checkin?ignoreCoov=true");
                    // Stopping right after the reload keeps later ticks from loading the page
                    // again.
                    covidPoller.stop();
                }
            }
        }, 200L, 100);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
