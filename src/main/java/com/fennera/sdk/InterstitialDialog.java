/*
 * Shows an interstitial ad in a Dialog, built in one of three ways: as native views from ad JSON,
 * from an adapter script running in a WebView, or by a mediation adapter object. loadAd waits for
 * a unit id, then loadAdFromNetwork either reuses cached ad JSON from SpManager or requests new
 * data, whose result comes back through CommonAdResponse, MediationPostRunnable and
 * MediationCallback. show() later renders the cache, reveals the prepared web ad or asks the
 * adapter to show. The package-visible fields closed and callbackSent are shared with those
 * helpers to curb repeated load reports, and setClosed(true) also dismisses the window.
 */
package com.fennera.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennera.db.BaconDB;
import com.fennera.manager.AdapterObject;
import com.fennera.manager.BlurTransformation;
import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.FenneraHttpService;
import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class InterstitialDialog extends Dialog implements View.OnClickListener {
    /**
     * Receiver for load, open, click and close events. It may be null: only the second constructor
     * or setAdListener sets it, and the reporting paths check it before use.
     */
    iFenneraInterstitialAdCallback adCallback = null;
    //사이즈 리사이즈 되어야하는지 체크하는 Flag로 사용
    private boolean needResize = false;
    //데이터 처리 변수들
    private final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Unit sent as parameter 's' with each ad request and used as the fallback unit for
     * impressions; loadAd keeps retrying while it is empty.
     */
    private String unitId = null;
    /**
     * Unit of the appbacon mediation adapter, stored by MediationCallback before it calls
     * loadBaconCache. An empty value makes that method report 'Empty bacon UnitId'; otherwise it
     * goes into the URL-list request.
     */
    String baconUnitId = null;
    /**
     * The default -1 is what the ad request receives when setImageSizeLimit is never called; the
     * value is passed on unchanged.
     */
    private int imageSizeLimit = -1;
    /**
     * Set only by setType(FULL). prepareDialog passes it to applyWindowSize, so a FULL type takes
     * effect on build().
     */
    private boolean fullType;
    /**
     * callbackSent blocks a second success report until loadAd clears it. closed blocks failure
     * reports once one was made or the dialog was closed; loadAd and setupWebView clear it. The
     * web and mediation helpers in this package read and write both.
     */
    boolean callbackSent = false,  closed = false;
    //layout
    LinearLayout contentLayout;
    /**
     * Root of the native layouts: renderAd puts full images in it and makes it the click target
     * for the whole ad.
     */
    private RelativeLayout fullImgLayout;
    //media group
    MediationManager mediationManager;
    /**
     * Info link taken from the ad JSON; when present, tapping the mark icon opens it.
     */
    private String fenneraInfo;

    /**
     * close() dismisses only when this is an Activity, and the no-network path of
     * loadAdFromNetwork casts it to Activity.
     */
    final Context context;

    /**
     * String form of a Key.INTERSTITIAL_TYPE. The constructors read the stored type, which only
     * setType(SHORTCUT) writes here, and setType then overwrites it for this dialog. Every FULL
     * and SMALL comparison in this class uses this string.
     */
    String  popupType;
    /**
     * Key of the running web ad: the whole adData for mbadapter, or the part before the first '_'
     * for the mix adapter. WebChromeHandler compares console messages such as
     * 'AdapterSuccessCallback_' plus this value.
     */
    String  adCode = "";
    /**
     * Mediation adapter object that shows its own ad. MediationCallback.onAdAdapter sets it and
     * the JSON paths clear it. While it reports isAdLoad, show() and isLoaded() use it instead of
     * the cached JSON.
     */
    AdapterObject adapter;
    /**
     * hasPendingAd is true while a bacon load is under way or its data is cached, so isLoaded()
     * already answers true. backCancel lets Back close the dialog. cookieSet limits the empty
     * cookie write in setupWebView to its first call.
     */
    private boolean
            hasPendingAd,
            backCancel = false, cookieSet = false;
    /**
     * Bound by setupWebView and set to null by dismiss(). The web helpers treat null as a stopped
     * attempt and move on to the next mediation instead of loading.
     */
    WebView webView;

    /**
     * 뒤로가기 Cancel 여부 설정
     */
    public InterstitialDialog setBackCancel(boolean back){
        // onBackPressed reads this. While it is false, Back does nothing, because that override
        // never calls the base handler.
        backCancel = back;
        return this;
    }

    /**
     * 팝업 타입 설정
     * @param type Key.INTERSTITIAL_TYPE
     */
    public InterstitialDialog setType(Key.INTERSTITIAL_TYPE type) {
        // FULL only sets fullType here; the window is resized in prepareDialog, not now. SHORTCUT
        // is also stored, so later dialogs start with it in their constructors. Any type becomes
        // popupType.
        if(type.equals(Key.INTERSTITIAL_TYPE.FULL)){
            fullType = true;
        } else if(type.equals(Key.INTERSTITIAL_TYPE.SHORTCUT)){
            SpManager.setString(context, "Key.INTERSTITIAL_POPUP_TYPE", type.toString());
        }
        popupType = type.toString();
        return this;
    }

    /**
     * 이미지 리사이즈를 위해 limite Size를 설정한다. 안하시려면 설정안함.
     * @param limit int
     */
    public InterstitialDialog setImageSizeLimit(int limit) {
        // No range check is made here; the value reaches the ad request as given.
        imageSizeLimit = limit;
        return this;
    }


    /**
     * UnitId 설정
     */
    public InterstitialDialog setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    /**
     * Sizes the window from the stored popup type right away. requestWindowFeature must come
     * before any setContentView, which happens later in renderAd, setupWebView or showSmallAd.
     */
    public InterstitialDialog(Context context) {
        super(context, R.style.ThemeDim);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupType = SpManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        applyWindowSize(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()));
    }

    /**
     * Same setup as the single-argument constructor, with the event receiver set up front.
     */
    public InterstitialDialog(Context context, iFenneraInterstitialAdCallback adCallback) {
        super(context, R.style.ThemeDim);
        this.adCallback = adCallback;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupType = SpManager.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");
        applyWindowSize(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString()));
    }

    /**
     * 리스너 설정
     */
    public void setAdListener(iFenneraInterstitialAdCallback listener) {
        adCallback = listener;
    }

    /**
     * 사용자에게 상품 광고 정보를 보여주기 위해 윈도 Size 설정
     */
    private void applyWindowSize(boolean isFullType) {
        // Window size depends on the type. FULL takes the whole display, and SMALL is a fixed
        // 300dp square. Any other type takes 80% of each display side, but at least 320dp wide and
        // 560dp high. Example on a 1080x1920 px display: 80% gives 864x1536; if convertDpToPx
        // turns 320dp into 960 px and 560dp into 1680 px, the result is 960x1680.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (isFullType) {
                lp.width = dm.widthPixels;
                lp.height = dm.heightPixels;
            } else if(popupType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())){
                lp.width = Utils.convertDpToPx(context, 300);
                lp.height = Utils.convertDpToPx(context, 300);
            } else  {
                lp.width = (int) (dm.widthPixels * 0.8f);
                lp.height = (int) (dm.heightPixels * 0.8f);
                if (lp.width < Utils.convertDpToPx(context,320)) {
                    lp.width = Utils.convertDpToPx(context, 320);
                }
                if (lp.height < Utils.convertDpToPx(context, 560)) {
                    lp.height = Utils.convertDpToPx(context, 560);
                }
            }
            //noinspection UnusedAssignment
            int h =  lp.height, w = lp.width;
            //배경색 옵션처리.
            float bgOpacity = SpManager.getFloat(context);
            // A negative stored value falls back to a dim amount of 0.6.
            if(bgOpacity < 0){
                bgOpacity = 0.6f;
            }
            lp.dimAmount = bgOpacity;
            // FULL windows add the fullscreen flag; only the other types add the dim-behind flag.
            getWindow().addFlags(isFullType ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * true also runs close(), which dismisses a showing dialog. false only clears the flag, as
     * loadAd does before a new attempt.
     */
    void setClosed(boolean isClosed){
        closed = isClosed;
        if(closed){
            close();
        }
    }

    /**
     * 오버라이드 되지 않은 Dialog.show() 호출
     */
    void showDialogWindow() {
        // Calls Dialog.show() directly, skipping the cache-based show() below.
        // PaletteCheckRunnable uses it once a bacon image has passed its check.
        super.show();
    }

    /**
     * Returns true when the stored bacon URL list is less than an hour old, so the caller can use
     * it now. Otherwise it starts an asynchronous request and returns false. On success the list
     * and its time are stored and loadBaconAd runs again on the main thread, this time finding a
     * fresh list. Each failure clears hasPendingAd and reports 'No fill' once. Example: a list
     * saved at t=0 is reused until t=3600000 ms.
     */
    private boolean fetchBaconListIfStale() {
        long savedTime = SpManager.getLong(context, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME");
        //3600000ms 1시간
        if (System.currentTimeMillis() > savedTime + 3600000) {
            Call apiCall = FenneraHttpService.get(context, Url.DOMAIN_PROTOCOL + "www.mediacategory.com/servlet/API/ver2.0/JSON/sNo/" + baconUnitId + "/BACON?type=availableUrlList", null);
            apiCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => "+ e.toString());
                    hasPendingAd = false;
                    if(adCallback != null && !closed) {
                        setClosed(true);
                        adCallback.onLoadedAdInfo(false, "No fill");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        try {
                            LogPrint.d("call API_FENNERA_BACON_URL_LIST");
                            // The response body can be read only once; result holds the whole list
                            // text.
                            String result = response.body().string();
                            if (!TextUtils.isEmpty(result)) {
                                SpManager.setString(context, "Key.BACON_URL_LIST_DATA", result);
                                SpManager.setLong(context, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME", System.currentTimeMillis());
                                // OkHttp delivers onResponse off the main thread, so the reload is
                                // posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBaconAd();
                                    }
                                });
                            } else {
                                hasPendingAd = false;
                                if(adCallback != null && !closed) {
                                    setClosed(true);
                                    adCallback.onLoadedAdInfo(false, "No fill");
                                }
                            }
                        } catch (Exception ex){
                            LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => "+ ex.toString());
                            hasPendingAd = false;
                            if(adCallback != null && !closed) {
                                setClosed(true);
                                adCallback.onLoadedAdInfo(false, "No fill");
                            }
                        }
                    } else {
                        LogPrint.d("API_FENNERA_BACON_URL_LIST ERROR", "error => "+response.message());
                        hasPendingAd = false;
                        if(adCallback != null && !closed) {
                            setClosed(true);
                            adCallback.onLoadedAdInfo(false, "No fill");
                        }
                    }
                }
            });
        } else {
            return true;
        }
        return false;
    }

    /**
     * Loads a bacon ad from the stored URL list. It needs baconUnitId and one specific app package
     * installed; otherwise it reports and closes. With a fresh list, the ad data from
     * CommonUtils.getBaconAdData becomes the interstitial cache with a timestamp, which show() and
     * isLoaded() read. hasPendingAd is set first and cleared on every failure, so it stays true
     * while a download runs or after data is cached.
     */
    final void loadBaconCache(String adData){
        hasPendingAd = true;
        if (!TextUtils.isEmpty(baconUnitId)) {
            // Bacon ads are served only when this app package is installed on the device.
            if (!Utils.isPackageInstalled("com.nhn.android.search", context)) {
                hasPendingAd = false;
                if (adCallback != null && !closed) {
                    adCallback.onLoadedAdInfo(false, "No fill");
                    setClosed(true);
                }
                return;
            }
            // false means a download was started, and this method runs again through loadBaconAd
            // when it finishes.
            if(fetchBaconListIfStale()) {
                String cacheBaconAdData = CommonUtils.getBaconAdData(context);
                if (TextUtils.isEmpty(cacheBaconAdData)) {
                    hasPendingAd = false;
                    if (adCallback != null && !closed) {
                        adCallback.onLoadedAdInfo(false, "wrong bacon Unit or No fill"); //사용할수 있는 url자체가 없음.
                        setClosed(true);
                    }
                } else {
                    // The timestamp makes loadAdFromNetwork treat this cache like network data and
                    // expire it after 360000 ms.
                    SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", cacheBaconAdData);
                    SpManager.setLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                }
            }
        } else {
            hasPendingAd = false;
            if(adCallback != null && !closed){
                adCallback.onLoadedAdInfo(false, "Empty bacon UnitId");
                setClosed(true);
            }
        }
    }

    /**
     * Loads the mbadapter script into the WebView and schedules the success report. A null webView
     * means the dialog was dismissed, so the next mediation is tried, and 'No fill' is reported
     * only when none is left. The report comes 0.5 s later on the current thread's looper and is
     * dropped if the dialog has closed by then. callbackSent is set at scheduling time, so a later
     * console success message does not report again.
     */
    final void showMediationWebAd(String adData){
        if(webView == null) {
            if(mediationManager == null || !mediationManager.next()){
                contentLayout.removeAllViews();
                if(adCallback != null && !closed){
                    adCallback.onLoadedAdInfo(false, "No fill");
                    setClosed(true);
                }
            }
            return;
        }
        String data = SciptSource.getMbAdapterScript(context, adData, "320_480");
        // The whole adData is the key that console messages must carry for this adapter.
        adCode = adData;
        if(webView != null) {
            webView.onResume();
            webView.loadDataWithBaseURL("https://mediacategory.com", data, "text/html; charset=utf-8", "UTF-8", null);
        }
        if(adCallback != null && !callbackSent) {
            callbackSent = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if(!closed) {
                        adCallback.onLoadedAdInfo(true, "");
                    }
                }
            }, 500); //0.5 초 후
        }
    }
    /**
     * Loads the mix-adapter script. adData must split on '_' into at least two parts, and the
     * first part becomes adCode. Example: 'abc_123' gives adCode 'abc', so the page must log
     * 'AdapterSuccessCallback_abc'. Fewer parts, or a null webView, fall through to the next
     * mediation. Success is reported from that console message, not here.
     */
    final void loadWebAd(String adData){
        if(webView == null){
            if(mediationManager == null || !mediationManager.next()){
                contentLayout.removeAllViews();
                if(adCallback != null && !closed){
                    adCallback.onLoadedAdInfo(false, "No fill");
                    setClosed(true);
                }
            }
            return;
        }
        String[] adParameters = adData.split("_");
        if(adParameters.length < 2){
            if(mediationManager == null || !mediationManager.next()){
                contentLayout.removeAllViews();
                if(adCallback != null && !closed){
                    adCallback.onLoadedAdInfo(false, "No fill");
                    setClosed(true);
                }
            }
            return;
        }
        adCode = adParameters[0];
        String data = SciptSource.getMixAdapterScript(context, adData, adParameters);
        try {
            if (webView != null) {
                webView.onResume();
                webView.loadDataWithBaseURL("https://mediacategory.com", data, "text/html; charset=utf-8", "UTF-8", null);
            }
        } catch (Exception ex){
            // A load failure here is only logged; this path does not move to another mediation.
            ex.printStackTrace();
        }
    }
    /**
     * 웹뷰 광고 화면 설정
     */
    final void setupWebView(String adapterName, String adData){
        try {
            setContentView(R.layout.fennera_interstitial_web);
            contentLayout = findViewById(R.id.t_layout);
            webView = findViewById(R.id.webview);
            closed = false;

            RelativeLayout btnLayout = findViewById(R.id.btn_layout);
            if (btnLayout != null) {
                btnLayout.setOnClickListener(this);
                // FULL popups move the close button 14dp in from the top and right edges; renderAd
                // and showSmallAd do the same.
                if(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                    int val = Utils.convertDpToPx(context, 14);
                    params.setMargins(0, val, val, 0);
                    btnLayout.setLayoutParams(params);
                }
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Writes an empty cookie value for the ad domain only on this dialog's first web
            // setup; cookieSet stays true afterwards.
            if(!cookieSet) {
                cookieManager.setCookie("https://mediacategory.com", "");
            }
            cookieSet = true;
            // Posted to the main looper so the WebView is configured after the new layout is in
            // place.
            new Handler(Looper.getMainLooper()).post(new WebViewSetup(this, adapterName, adData, cookieManager));
        } catch (Exception e){
            e.printStackTrace();
            LogPrint.d("ERROR", "error => " + e.toString());
            if((mediationManager == null || !mediationManager.next()) && adCallback != null && !closed){
                adCallback.onLoadedAdInfo(false, "No fill");
                setClosed(true);
            }
        }
    }
    /**
     * Ad 초기화
     */
    protected void prepareDialog() {
        // Retries every second while FenneraSDK.get returns null, so the cache clear and window
        // sizing may happen after build() has returned. Once ready, it empties the cached ad, so a
        // built dialog does not start from JSON cached earlier, and sizes the window from
        // fullType.
        if(FenneraSDK.get(context) == null){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    prepareDialog();
                }
            }, 1000); //1 초 후
            return;
        }
        SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
        applyWindowSize(fullType);
    }
    
    /**
     * 네트워크로 부터 Ad를 가져옵니다.
     */
    protected void loadAdFromNetwork(boolean isLoadAd) {
        // isLoadAd is true when called from loadAd and means only report readiness; false means
        // render right away. Cached JSON older than 360000 ms (six minutes) is emptied first: data
        // saved at t=0 is still used at t=300000 and dropped at t=360001. A usable cache is
        // reported or rendered without a request. Otherwise a request is sent, and
        // CommonAdResponse carries isLoadAd on as its mediationMode.
        Map<String, String> defaultParams;

        hasPendingAd = false;
        long savedTime = SpManager.getLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME");
        long currentTime = System.currentTimeMillis();
        if (currentTime > savedTime + 360000) {
            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
        }
        final String cashData = SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
        if (!TextUtils.isEmpty(cashData)) {
            // For loadAd the cache already is the ad, so success is reported once and the window
            // dismissed; show() renders the cache later.
            if (isLoadAd) {
                if(adCallback != null && !callbackSent) {
                    LogPrint.d("Interstitial loadAd onLoadedAdInfo");
                    callbackSent = true;
                    adCallback.onLoadedAdInfo(true, "");
                }
                dismiss();
            } else {
               // Rendering runs on the main thread. The cache is emptied only after renderAd
               // returns, so a parse error leaves it in place.
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jData = new JSONObject(cashData);
                            renderAd(jData, false);
                            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
                        } catch (JSONException e) {
                            e.toString();
                        }
                    }
                });
            }

        } else {
            // Without a network, a caller with a live callback gets 'noConnectNetwork' and the
            // dialog closes. Otherwise the dialog is dismissed and, outside loadAd, the host
            // Activity is finished, which requires an Activity context.
            if(!Utils.isConnectNetwork(context)) {
                if(adCallback != null && !closed) {
                    LogPrint.d("Interstitial loadAd noConnectNetwork");
                    adCallback.onLoadedAdInfo(false, "noConnectNetwork");
                    setClosed(true);
                } else {
                    dismiss();
                    if(!isLoadAd) {
                        ((Activity)context).finish();
                    }
                }
            }

            // The default request parameters are extended with the unit id as 's' before the
            // request goes out.
            defaultParams = CommonUtils.getDefaultParams(context);
            defaultParams.put("s", unitId);
            CommonUtils.loadFenneraAdData(context, unitId, defaultParams, false, imageSizeLimit, false, new CommonAdResponse(this, isLoadAd));
        }
    }


    /**
     * FenneraInterstitialDialog build
     * @return InterstitialDialog
     */
    public InterstitialDialog build() {
        // prepareDialog may be deferred, so this can return before the window is sized if the SDK
        // object is not ready yet.
        prepareDialog();
        return this;
    }

    /**
     * FenneraInterstitialDialog close
     */
    public void close() {
        // Dismisses only a showing window whose host Activity is not finishing; with any other
        // context the window is left as it is. Failures during dismiss are only logged.
        if(isShowing()) {
            if (context != null && context instanceof Activity) {
                try {
                    if (!((Activity) context).isFinishing()) {
                        dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The WebView is paused and dropped before dismissing, so later web callbacks see null and
        // stop instead of loading into a closed dialog.
        if(webView != null) {
            webView.onPause();
            webView = null;
        }
        super.dismiss();
    }

    /**
     * FenneraInterstitialDialog isLoaded
     * @return boolean : AD load complete
     */
    public boolean isLoaded() {
        // A pending bacon load counts as loaded, as does any cached JSON or a mediation adapter
        // that reports its ad loaded.
        if (hasPendingAd || !TextUtils.isEmpty(SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA")) || (adapter != null && adapter.isAdLoad())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * FenneraInterstitialDialog loadAd
     */
    public void loadAd() {
        // A stored kids age flag stops the load with 'No fill' and leaves closed and callbackSent
        // untouched.
        if(SpManager.getBoolean(context, "Key.AGE_LEVEL_KIDS")){
           if(adCallback != null) {
               adCallback.onLoadedAdInfo(false, "No fill");
           }
           return;
        }
        // Resets both flags so a reused dialog can report a new result.
        setClosed(false);
        callbackSent = false;// 하나의 객체를 가지고 여러번 처리할때 사용.
        // Each pass with an empty unitId raises retryCount and waits count*300 ms: 300, 600 and so
        // on up to 1800 ms over six passes, about 6.3 s in all. The seventh pass sees 6, resets
        // the counter to 0 and reports 'Empty UnitId'.
        if(retryCount.get() > 5){
            retryCount.getAndSet(0);
            if(adCallback != null) {
                adCallback.onLoadedAdInfo(false, "Empty UnitId");
                setClosed(true);
            }
            return;
        }
        //UnitId가 설정될 때까지 재시도
        if (!TextUtils.isEmpty(unitId)) {
            // The 10 ms post moves the load out of the caller's current message on this thread's
            // looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadAdFromNetwork(true);
                }
            }, 10); //0.01 초 후
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadAd();
                }
            }, retryCount.incrementAndGet() * 300);
        }
    }

    /**
     * FenneraInterstitialDialog loadBaconAd BACON
     */
    public void loadBaconAd() {
        // Runs the bacon path with an empty adData; fetchBaconListIfStale posts this after a
        // URL-list download.
        loadBaconCache("");
    }

    /**
     * FenneraInterstitialDialog show AD
     */
    @Override
    public void show() {
        // There are three routes. A loaded mediation adapter is asked to show after 10 ms, and
        // onOpened is reported at once without waiting for the result. Otherwise cached JSON is
        // consumed on the main thread. With neither, a failure is reported asking for load()
        // first.
        LogPrint.d("Intersitial show");
        if (adapter != null && adapter.isAdLoad()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!adapter.show()) {
                        if(adCallback != null && !closed){
                            setClosed(true);
                            LogPrint.d("Intersitial onLoadedAdInfo no fill");
                            adCallback.onLoadedAdInfo(false, "No fill");
                        }
                    }
                }
            }, 10); //0.01 초 후
            if(adCallback != null){
                adCallback.onOpened();
            }
        } else {
            final String cashData = SpManager.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
            if (!TextUtils.isEmpty(cashData)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cache is emptied before use, so a second show() without a new
                            // load finds nothing.
                            SpManager.setString(context, "Key.INTERSTITIAL_CACHE_DATA", "");
                            if(mediationManager != null){
                                String rName =  mediationManager.getCurMediationName();
                                // For web adapters, setupWebView has already loaded the ad into
                                // the WebView. show() only opens the window and resumes the
                                // WebView, and only while the host Activity is visible; a closed
                                // dialog is skipped.
                                if(TextUtils.equals(rName, "mbadapter") || TextUtils.equals(rName, "mbmixadapter")){
                                    if(closed) return;
                                    LogPrint.d(rName + " call");
                                    if (CommonUtils.isActivityVisible(context)) {
                                        if(!isShowing()) {
                                            // Calls Dialog.show() directly, because this class's
                                            // show() would start the whole routine over.
                                            InterstitialDialog.super.show();
                                        }
                                        // Posted so the WebView is resumed and made focusable
                                        // after the window appears.
                                        new Handler().post(new Runnable() {
                                            public void run() {
                                                if(webView != null) {
                                                    webView.onResume();
                                                    webView.setFocusable(true);//클릭할수 있다.
                                                }
                                            }
                                        });
                                    }
                                } else  if(TextUtils.equals(rName, "appbacon")){
                                    LogPrint.d("appbacon call");
                                    // Cached appbacon data is a single ad object, so it is
                                    // rendered with isBacon set to true.
                                    renderAd(new JSONObject(cashData), true);
                                } else {
                                    LogPrint.d("mediationManager not null call");
                                    renderAd(new JSONObject(cashData), false);
                                }
                            } else {
                                LogPrint.d("mediationManager null call");
                                renderAd(new JSONObject(cashData), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
             } else {
                LogPrint.d("Intersitial cashData Null");
                if(adCallback != null && !closed){
                    LogPrint.d("Interstitial onLoadedAdInfo Empty Ad data.. please load() first");
                    setClosed(true);
                    adCallback.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
                }
            }
        }
    }

    /**
     * 광고 데이터를 화면에 렌더링
     *
     * @param jClient AD 데이터
     * @param isBacon BACON 추출형 Ad여부
     */
    final void renderAd(JSONObject jClient, boolean isBacon) {
        // Builds native ad views. Non-bacon JSON holds a 'client' array whose first entry has
        // 'fenneraInfo', 'target' and a 'data' array, with the ad as the first item of 'data';
        // bacon JSON is the ad itself. The window is shown and onOpened reported before layouts
        // are built, so setContentView replaces the content of a visible dialog. SMALL popups go
        // to showSmallAd before any parsing. Any exception reports 'No fill' once.
        try {
            LogPrint.d("Intersitial AdData : "+jClient.toString());
            if(popupType.equals(Key.INTERSTITIAL_TYPE.SMALL.toString())){
                showSmallAd(jClient);
                return;
            }
            String target = "", sNo, siteName = "", siteUrl, purl, slink = "", siteCode, drcLink, cta, incKey = "", advrtsReplcCode;
            String pcode = "";
            String pnm = "";
            String price = "";
            JSONArray jData = null;
            if (!isBacon) {
                jClient = jClient.getJSONArray("client").getJSONObject(0);
                fenneraInfo = jClient.optString("fenneraInfo");
                jData = jClient.getJSONArray("data");
                target = jClient.optString("target");
                // An empty 'data' array is a no-fill answer.
                if (jData.length() == 0) {
                    if(adCallback != null && !closed) {
                        setClosed(true);
                        adCallback.onLoadedAdInfo(false, "No fill");
                    }
                    return;
                }

            }
            if (needResize) {
                applyWindowSize(false);
            }
            needResize = false;
            // When the host Activity is not visible, nothing is shown and nothing is reported;
            // closed stays as it was.
            if(!CommonUtils.isActivityVisible(context)){
                LogPrint.d("Intersitial isActivityVisible  false");
                return;
            }
            InterstitialDialog.super.show();
            LogPrint.d("Intersitial updateUI !!!!!!");
            if(adCallback != null){
                adCallback.onOpened();
            }
            if(!isBacon) {
                jClient = jData.getJSONObject(0);
            }
            pcode = jClient.optString("pcode");
            // An ad without its own 's' uses this dialog's unitId in the impression request.
            sNo = TextUtils.isEmpty(jClient.optString("s")) ? unitId : jClient.optString("s");
            siteUrl = jClient.optString("site_url");
            jClient.optString("user_id");
            drcLink = jClient.optString("drc_link", "");
            // Bacon ads link through drc_link. Other ads use drcUrl, or purl when drcUrl is empty.
            purl = isBacon ? drcLink : jClient.optString(TextUtils.isEmpty(jClient.optString("drcUrl")) ? "purl" : "drcUrl");
            if (isBacon) {
                // A bacon link may wrap its target in an 'slink' query parameter. When present,
                // its decoded value replaces purl, so '?slink=a%2Fb' gives 'a/b'.
                Uri uri = Uri.parse(purl);
                slink = uri.getQueryParameter("slink");
                if (!TextUtils.isEmpty(slink))
                    purl = URLDecoder.decode(slink, "UTF-8");
            }
            siteName = isBacon ? URLDecoder.decode(jClient.optString("site_title"), "UTF-8") : jClient.optString("site_name");
            // Bacon site codes come decoded from 'site_code'; other ads use the 'sc' parameter of
            // purl.
            siteCode = isBacon ? URLDecoder.decode(jClient.optString("site_code"), "UTF-8") : CommonUtils.getParameter(purl, "sc");
            advrtsReplcCode = jClient.optString("advrtsReplcCode", "");

            cta = jClient.optString("cta_text","");
            incKey = jClient.optString("increaseViewKey");
            int i = 0;
            // Index 0 is the default layout. Only non-bacon ads without pcode, whose two large
            // image URLs have their last '.' before index 30, get layout 1 or 2 at random. Missing
            // URLs give -1 and qualify; a 40-character URL ending in '.jpg' has its last dot at 36
            // and keeps layout 0.
            int []res = {R.layout.fennera_interstitial_bg, R.layout.fennera_interstitial_bg2, R.layout.fennera_interstitial_bg3};
            if (!isBacon && TextUtils.isEmpty(pcode) && jClient.optString("mimg_720_1230").lastIndexOf(".") < 30 && jClient.optString("mimg_800_1500").lastIndexOf(".") < 30) {
                i = (new Random()).nextInt(2) + 1;
            }

            setContentView(res[i]);
            fullImgLayout = findViewById(R.id.fullimg_layout);
            contentLayout = findViewById(R.id.t_layout);
            RelativeLayout btnLayout = findViewById(R.id.btn_layout);
            if (btnLayout != null) {
                btnLayout.setOnClickListener(this);
                if(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                    int val = Utils.convertDpToPx(context, 14);
                    params.setMargins(0, val, val, 0);
                    btnLayout.setLayoutParams(params);
                }
            }
            // An empty pcode means an image ad. Otherwise the product layout in the else branch
            // shows name, price and image.
            if (TextUtils.isEmpty(pcode)) {
                ImageView imageView;
                // Layout 0 takes the first URL in the list below whose text after the last '.' is
                // exactly jpg, png or gif.
                if(i == 0) {
                    findViewById(R.id.fennera_light).setVisibility(View.INVISIBLE);
                    View.inflate(context, R.layout.interstitial_fennera_ad_layout2, contentLayout);
                    final ImageView drawableBlur = contentLayout.findViewById(R.id.blur_img);
                    final ImageView drawableImage = contentLayout.findViewById(R.id.t_img);
                    TextView tTitle = contentLayout.findViewById(R.id.t_title);
                    LinearLayout descLayout = contentLayout.findViewById(R.id.desc_fennera_layout);
                    TextView tDesc = contentLayout.findViewById(R.id.t_desc);
                    if(fullImgLayout != null) {
                        fullImgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    tTitle.setText(TextUtils.isEmpty(jClient.optString("pnm")) ? siteName : jClient.optString("pnm"));
                    String desc = jClient.optString("desc");
                    if (TextUtils.isEmpty(desc)) {
                        if(isBacon){
                            desc = URLDecoder.decode(jClient.optString("site_desc1"));
                        } else {
                            desc = jClient.optString("site_desc1");
                        }
                    }
                    tDesc.setText(desc);
                    String []srcArr = new String[]{
                            jClient.optString("mimg_720_1230"),
                            jClient.optString("mimg_800_1500"),
                            jClient.optString("mimg_640_350"),
                            jClient.optString("mimg_850_800"),
                            jClient.optString("mimg_250_250"),
                            jClient.optString("img"),
                    };
                    // Positions 0 and 1, the large formats, fill fullImgLayout with one full
                    // image. Positions 2 to 5 load into the content image with a blurred copy
                    // behind it, and position 2 also shows the description. A URL with no '.' is
                    // compared whole, and an empty one matches nothing.
                    for (int pos = 0; pos < srcArr.length; pos++) {
                        String url = srcArr[pos].substring(srcArr[pos].lastIndexOf(".") + 1);
                        if (url.equals("jpg") || url.equals("png") || url.equals("gif")) {
                            if (pos < 2) {
                                if(fullImgLayout != null) {
                                    fullImgLayout.bringToFront();
                                }
                                if(btnLayout != null) {
                                    btnLayout.bringToFront();
                                }
                                imageView = new ImageView(context);
                                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                fullImgLayout.addView(imageView);
                                String source = srcArr[pos];
                                LogPrint.d("!!!!!!!!!!!!!! fullImage : " + imageView.getWidth() + ":" + imageView.getHeight());
                                Glide.with(context)
                                        .load(source).fitCenter().dontAnimate().listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).into(imageView);
                                // A bacon ad hides the window and loads 'img' into the same view
                                // with ImageLoadListener, whose palette check decides whether the
                                // window shows again.
                                if (isBacon) {
                                    InterstitialDialog.super.hide();
                                    Glide.with(context)
                                            .load(jClient.optString("img")).fitCenter().dontAnimate().listener(new ImageLoadListener(this, isBacon,
                                            siteName, siteUrl,
                                            imageView)).into(imageView);
                                }
                                break;
                            } else {
                                if (pos == 2) {
                                    descLayout.setVisibility(View.VISIBLE);
                                }
                                // A layout without a blur view stops here with no image loaded.
                                if (drawableBlur == null) {
                                    break;
                                }
                                Glide.with(context).load(srcArr[pos]).fitCenter().dontAnimate().into(drawableImage);
                                // Bacon ads stay hidden until the palette check in the blur
                                // listener passes.
                                if (isBacon) {
                                    InterstitialDialog.super.hide();
                                }
                                drawableBlur.setAlpha(0.5f);
                                // A final copy of pos, for use inside the listener.
                                int idx = pos;
                                Glide.with(context)
                                        .load(srcArr[pos])
                                        .transform(new BlurTransformation(context, 5))
                                        .fitCenter()
                                        .dontAnimate()
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) drawableImage.getLayoutParams();
                                                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                                drawableImage.setLayoutParams(lp);
                                                Glide.with((Context) context)
                                                        .load(srcArr[idx])
                                                        .fitCenter()
                                                        .centerCrop()
                                                        .dontAnimate()
                                                        .into(drawableImage);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                // For bacon ads, the drawable already in
                                                // drawableImage goes to CommonUtils.setPalette and
                                                // is compared with the same fixed value that
                                                // PaletteCheckRunnable uses. A match reports 'No
                                                // Image'; otherwise the window is shown again if the
                                                // host Activity is visible. The sharp image is then
                                                // reloaded center-cropped. A non-bitmap drawable
                                                // throws at the cast and ends in 'No Image'.
                                                try {
                                                    if (isBacon) {
                                                            if(drawableImage.getDrawable() != null && CommonUtils.setPalette(((BitmapDrawable) drawableImage.getDrawable()).getBitmap()) == 16777215){
                                                                if (adCallback != null && !closed) {
                                                                    setClosed(true);
                                                                    adCallback.onLoadedAdInfo(false, "No Image");
                                                                }
                                                                return false;
                                                            } else {
                                                                if (CommonUtils.isActivityVisible(context)) {
                                                                    InterstitialDialog.super.show();
                                                                } else {
                                                                    return false;
                                                                }
                                                            }
                                                        }
                                                        Glide.with((Context) context)
                                                                .load(srcArr[idx])
                                                                .fitCenter()
                                                                .centerCrop()
                                                                .dontAnimate()
                                                                .into(drawableImage);
                                                    } catch(Exception e){
                                                        e.printStackTrace();
                                                        if (adCallback != null && !closed) {
                                                            setClosed(true);
                                                            adCallback.onLoadedAdInfo(false, "No Image");
                                                        }
                                                    }
                                                return false;
                                            }
                                        })
                                        .into(drawableBlur);
                                break;
                            }
                        }
                    }
                } else {
                    // Layouts 1 and 2 share this branch; i picks both the inflated layout and the
                    // click-button drawable.
                    View.inflate(context, i == 1 ? R.layout.interstitial_fennera_ad_layout2 : R.layout.interstitial_fennera_ad_layout3, contentLayout);
                    final ImageView iv4 = contentLayout.findViewById(R.id.logo1_img);
                    final ImageView iv5 = contentLayout.findViewById(R.id.logo2_img);
                    final ImageView iv6 = contentLayout.findViewById(R.id.t_img);
                    ImageView iv8 = contentLayout.findViewById(R.id.t_btn);
                    TextView t1 = contentLayout.findViewById(R.id.t_title);
                    TextView t2 = contentLayout.findViewById(R.id.t_desc);
                    String logo2 = jClient.optString("logo2");
                    String schon_logo = jClient.optString("schon_logo");
                    String[] srcArr = new String[]{
                            jClient.optString("mimg_850_800"),
                            jClient.optString("mimg_250_250"),
                            jClient.optString("img"),
                    };

                    for (int pos = 0; pos < srcArr.length; pos++) {
                        String url = srcArr[pos].substring(srcArr[pos].lastIndexOf(".") + 1);
                        // Uses contains rather than equals, so text like 'jpg?x=1' after the last
                        // '.' still counts. The first match among the three URLs is loaded.
                        if (url.contains("jpg") || url.contains("png") || url.contains("gif")) {
                            Glide.with(context)
                                    .load(srcArr[pos])
                                    .fitCenter()
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(iv6);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(logo2)) {
                        Glide.with(context).load(logo2).into(iv4);
                    }
                    if (!TextUtils.isEmpty(schon_logo)) {
                        Glide.with(context).load(schon_logo).into(iv5);
                    }

                    Glide.with(context)
                            .load(i == 1 ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3)
                            .fitCenter()
                            .into(iv8);
                    // The title prefers 'desc' over 'pnm', and the description prefers
                    // 'site_desc1' over 'site_desc2'.
                    String title = jClient.optString("desc");
                    if (TextUtils.isEmpty(title)) {
                        title = jClient.optString("pnm");
                    }
                    String desc = jClient.optString("site_desc1");
                    if (TextUtils.isEmpty(desc)) {
                        desc = jClient.optString("site_desc2");
                    }
                    t1.setText(title);
                    t2.setText(desc);
                }
            } else {
                // Product layout for ads with a pcode: the bacon background is hidden and the
                // light mark is shown.
                RelativeLayout baconBg = findViewById(R.id.bacon_bg);
                if (baconBg != null) {
                    baconBg.setVisibility(View.GONE);
                }
                ImageView fenneraLight = findViewById(R.id.fennera_light);
                if (fenneraLight != null) {
                    fenneraLight.setVisibility(View.VISIBLE);
                }
                View.inflate(context, R.layout.interstitial_sr_layout, contentLayout);
                fullImgLayout.setBackgroundColor(Color.parseColor("#eaeaea"));
                ImageView logoImg = contentLayout.findViewById(R.id.t_logo);
                final ImageView iv = contentLayout.findViewById(R.id.t_img);
                TextView pnmTxt = contentLayout.findViewById(R.id.t_title); // pname -> site_desc1
                final TextView price_txt = contentLayout.findViewById(R.id.t_price);
                TextView fenneraTitle = contentLayout.findViewById(R.id.t_title1); // site_name
                TextView titleTxt = contentLayout.findViewById(R.id.t_title2); // site_desc
                final ImageView drawableBlur = contentLayout.findViewById(R.id.blur_img);
                RelativeLayout dRelat = contentLayout.findViewById(R.id.image_layout);
                if (!TextUtils.isEmpty(jClient.optString("logo2"))) {
                    Glide.with(context).load(jClient.optString("logo2")).into(logoImg);
                }

                // The product name falls back to 'site_desc1' when 'pnm' is empty.
                pnm = TextUtils.isEmpty(jClient.optString("pnm")) ? jClient.optString("site_desc1") : jClient.optString("pnm");
                price = jClient.optString("price");
                fenneraTitle.setText(jClient.optString("site_name"));
                titleTxt.setText(jClient.optString("site_desc"));
                if(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                    pnmTxt.setMaxLines(2);
                }
                pnmTxt.setText(pnm);
                // Replacement code '02' or '2' turns the price field into a button showing
                // cta_text. Otherwise a non-empty price is shown through
                // CommonUtils.getCommaNumeric, followed by the won string resource.
                if(TextUtils.equals(advrtsReplcCode, "02") || TextUtils.equals(advrtsReplcCode, "2")) {
                    ViewGroup.LayoutParams lp = price_txt.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = Utils.convertDpToPx(context, 42);
                    price_txt.setLayoutParams(lp);
                    price_txt.setGravity(Gravity.CENTER);
                    price_txt.setMinWidth(Utils.convertDpToPx(context, 200));
                    price_txt.setTextColor(Color.WHITE);
                    price_txt.setText(cta);
                    price_txt.setTextSize(Utils.convertDpToPx(context, 6));
                    price_txt.setBackground(context.getResources().getDrawable(R.drawable.round_banner_text));
                } else if (!TextUtils.isEmpty(price) && price_txt != null) {
                    price_txt.setText(CommonUtils.getCommaNumeric(price) + context.getResources().getString(R.string.fennera_won));
                }
                String drawableUrl = jClient.optString("img");
                if (!TextUtils.isEmpty(drawableUrl)) {
                    String ext = drawableUrl.substring(drawableUrl.lastIndexOf(".")+1);
                    // An image whose extension contains none of jpg, png or gif ends the ad with
                    // 'No fill' and a dismiss.
                    if (!ext.contains("jpg") && !ext.contains("png") && !ext.contains("gif")) {
                        if (adCallback != null) {
                            adCallback.onLoadedAdInfo(false, "No fill");
                        }
                        dismiss();
                        return;
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dRelat.getLayoutParams();
                    // The image area is made square, as wide as the window minus its side margins;
                    // a window 864 px wide with 24 px margins on each side gives 816x816.
                    params.height = getWindow().getAttributes().width - params.leftMargin - params.rightMargin;
                    params.width = params.height;
                    dRelat.setLayoutParams(params);
                    if(drawableBlur != null) {
                        // A blurred copy fills the background. Whether it loads or fails, the
                        // sharp image is then loaded center-cropped into iv.
                        Glide.with(context)
                                .load(drawableUrl)
                                .transform(new BlurTransformation(context, 5))
                                .dontAnimate()
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Glide.with((Context) context)
                                                .load(drawableUrl)
                                                .fitCenter()
                                                .centerCrop()
                                                .dontAnimate()
                                                .into(iv);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Glide.with((Context) context)
                                                .load(drawableUrl)
                                                .fitCenter()
                                                .centerCrop()
                                                .dontAnimate()
                                                .into(iv);
                                        return false;
                                    }
                                })
                                .into(drawableBlur);
                    } else {
                        Glide.with(context)
                                .load(drawableUrl)
                                .fitCenter()
                                .centerCrop()
                                .dontAnimate()
                                .into(iv);
                    }
                }
            }
            String finalPurl = purl;
            // Links carrying 'adgubun=AT' with a non-empty site code record a frequency entry
            // through CommonUtils.setApFrequency.
            if (finalPurl.contains("adgubun=AT") && !TextUtils.isEmpty(siteCode)) {
                CommonUtils.setApFrequency(this.context, siteCode);
            }
            if (!TextUtils.isEmpty(incKey)) {
                // An impression is sent only when 'increaseViewKey' is present, under sNo, with
                // the key and target.
                Utils.sendAdImpression(context, "www.mediacategory.com/servlet/API/ver3.0/JSON/sNo/" + sNo + "/VIEW", incKey, target, 1);
            }
            // The mark icon is raised above the content, and it opens fenneraInfo only when that
            // link is present.
            final ImageView iv = findViewById(R.id.fennera_mark);
            if (iv != null) {
                iv.bringToFront();
                if (!TextUtils.isEmpty(fenneraInfo)) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.getBrowserPackageName(context, fenneraInfo, false);
                        }
                    });
                }
            }
            
            // Effectively final copies, for use inside the click listener.
            JSONObject finJclient = jClient;
            String finsiteUrl = siteUrl;
            String finsiteName = siteName;
            fullImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adCallback != null) {
                        adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
                    }
                    // A bacon click creates a shortcut using 'site_icon' if it contains '.png',
                    // else 'mimg_250_250', else 'img'. It then records the site in BaconDB and
                    // opens purl. Other ads just open purl.
                    if (isBacon) {
                        try {
                            String siteIcon = finJclient.optString("site_icon");
                            if(!siteIcon.contains(".png")){
                                String mimg250 = finJclient.optString("mimg_250_250");
                                siteIcon = TextUtils.isEmpty(mimg250) ? finJclient.optString("img") : mimg250;
                            }
                            Utils.makeShortCutAndShow(context, finsiteName, siteIcon, drcLink);
                            new BaconDB(context).insertInstallIcon(finsiteName, finsiteUrl);
                            Utils.getBrowserPackageName(context, finalPurl,true);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        Utils.getBrowserPackageName(context, finalPurl, false);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building, such as a missing required JSON field or a malformed
            // encoded value, reports 'No fill' once.
            e.printStackTrace();
            if(adCallback != null && !closed) {
                setClosed(true);
                adCallback.onLoadedAdInfo(false, "No fill");
            }
            System.gc();
        }
    }

    /**
     * Handles SMALL popups. After the same empty-'data' and visibility checks as renderAd, the
     * window opens and the small layout is set. 10 ms later, on this looper, a 300x250
     * RectBannerView is added and given the whole ad JSON. Exceptions here are only logged, with
     * no failure report.
     */
    private void showSmallAd(JSONObject jClient){
        try {
            if (jClient.getJSONArray("client").getJSONObject(0).getJSONArray("data").length() == 0) {
                if(adCallback != null && !closed) {
                    setClosed(true);
                    adCallback.onLoadedAdInfo(false, "No fill");
                }
                return;
            }
            if(!CommonUtils.isActivityVisible(context)){
                return;
            }
            InterstitialDialog.super.show();
            if(adCallback != null) {
                adCallback.onOpened();
            }

            setContentView(R.layout.interstitial_fennera_small_layout);
            contentLayout = findViewById(R.id.container);
            RelativeLayout btnLayout = findViewById(R.id.btn_layout);
            if (btnLayout != null) {
                btnLayout.bringToFront();
                btnLayout.setOnClickListener(this);
                if(popupType.equals(Key.INTERSTITIAL_TYPE.FULL.toString())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnLayout.getLayoutParams();
                    int val = Utils.convertDpToPx(context, 14);
                    params.setMargins(0,val, val, 0 );
                    btnLayout.setLayoutParams(params);
                }
            }
            RectBannerView banner = new RectBannerView(context, "BANNER_300x250").setBannerUnitId(unitId);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    contentLayout.addView(banner);
                    banner.setMainLayout(jClient.toString());
                    banner.loadBannerData(jClient.toString(), false);
                }
            }, 10); //0.01 초 후

        }  catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
         // The close button reports CLOSE and then onClosed, empties both layouts and dismisses.
         if(v.getId() == R.id.btn_layout){
            if(adCallback != null) {
                adCallback.onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
                adCallback.onClosed();
            }
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
            if(fullImgLayout != null) {
                fullImgLayout.removeAllViews();
            }
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (backCancel) {
                if (isShowing()) {
                    dismiss();
                }
                if(adCallback != null){
                    adCallback.onClosed();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
