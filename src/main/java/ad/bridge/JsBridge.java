/*
 * Receives calls from JavaScript in the ad's WebView and relays them to an AdEventListener, and
 * builds javascript: URLs that call page functions back. Most bridge methods capture their
 * arguments and post a Runnable to the supplied handler, so the listener runs on that handler's
 * thread and receives the ad view and the ad id read from adData at that moment. The background
 * branch of adForegroundCheck is the exception and calls the listener on the calling thread. Every
 * collaborator comes in through the constructor, and only mode can change later, through setMode.
 */
package ad.bridge;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManView;

import app.callback.AdEventListener;
import app.mraid.DeviceUtil2;
import app.mraid.Logger;

public class JsBridge {

    private Context context = null;
    private AdEventListener listener = null;
    private AdManView adView = null;
    private AdData adData;
    /**
     * Passed to DeviceUtil2.isAppInBackground by adForegroundCheck. It starts as "1" and the
     * constructor sets it to "1" again, so only setMode changes it.
     */
    private String mode = "1";
    private Handler handler = null;
    private WebView webView = null;

    public JsBridge( Context context,  Handler handler, AdData adData, AdManView adView, WebView webView, AdEventListener listener){
        this.context = context;
        this.listener = listener;
        this.adView = adView;
        this.adData = adData;
        this.handler = handler;
        this.webView = webView;
        mode = "1";
    }
     /**
     * 광고 이벤트 콜백함수.
     * */
    @JavascriptInterface
    public void adEvent(final String type, final String status, final String jsonDataString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("bridge onAdEvent : type " + type
                        + " status " + status
                        + " jsonDataString : " + jsonDataString );

                // adData must be non-null by the time this runs, since getAdId is called on it
                // without a check.
                listener.onAdEvent(adView, adData.getAdId(), type, status, jsonDataString);
            }
        });
    }

    /**
     * 광고 실패 시 호출되는 콜백함수.
     * */
    @JavascriptInterface
    public void adFail(final String type, final String status, final String jsonDataString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("bridge adFail : " + status);

                Logger.logVerbose("adFail : type " + type + " status " + status );
                listener.onAdFailCode(adView, adData.getAdId(), type, status, jsonDataString);
            }
        });
    }

    /**
     * 앱의 포그라운드 여부를 확인하는 콜백함수.
     * */
    @JavascriptInterface
    public void adForegroundCheck(String type, String status, String jsonDataString) {

        boolean inBackground = DeviceUtil2.isAppInBackground(context, mode);

        Logger.logDebug("bridge adForegroundCheck : type " + type
                + " status " + status
                + " jsonDataString : " + jsonDataString );

        // In the foreground, bridgeCallForegroundReturn is sent back to the page. In the
        // background, app_lifecycle_back with status "5000" goes to the listener directly, without
        // posting to handler.
        if(!inBackground){
            Logger.logDebug("bridge adForegroundCheck : foreground ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // new Handler() is created inside the posted Runnable, so it binds to the
                    // looper of the thread running handler, and javascriptCall posts loadUrl
                    // through it. With this single argument the page receives
                    // javascript:bridgeCallForegroundReturn('bridgeCallForegroundReturn').
                    javascriptCall(new Handler(), webView,
                            "bridgeCallForegroundReturn",
                            "bridgeCallForegroundReturn" );
                }
            });
        } else{
            Logger.logDebug("bridge adForegroundCheck : background ");
            listener.onAdEvent(adView, adData.getAdId(), "app_lifecycle_back",
                    "5000", jsonDataString);
        }
    }

    /**
     * 광고 로그 콜백함수.
     * */
    @JavascriptInterface
    public void adLog(String type, String status, final String message) {
        handler.post(new Runnable() {
            public void run() {
                // Only the message is logged; type and status are ignored.
                Logger.logJavascript( message);
            }
        });
    }
    /**
     * 광고 관련 이벤트 콜백함수.
     * */
    @JavascriptInterface
    public void adMraid(final String type, final String status, final String jsonDataString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("bridge onAdMraid : type " + type
                        + " status " + status
                        + " jsonDataString : " + jsonDataString );

                // MRAID calls reach the same onAdEvent callback as adEvent, so listeners can tell
                // them apart only by type and status.
                listener.onAdEvent(adView, adData.getAdId(), type, status, jsonDataString);
            }
        });
    }

    /**
     * 광고 정상 로딩 시 호출되는 콜백함수.
     * */
    @JavascriptInterface
    public void adSuccuss(final String type, final String status, final String jsonDataString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.logVerbose("succuss : type " + type + " status " + status );
                Logger.logDebug("bridge adSuccuss : type " + type
                        + " status " + status
                        + " jsonDataString : " + jsonDataString );

                listener.onAdSuccessCode(adView, adData.getAdId(), type, status, jsonDataString);
            }
        });
    }

    /**
     * Takes effect on the next adForegroundCheck, which reads mode each time it runs.
     */
    public void setMode(String mode){
        this.mode = mode;
    }

    /**
     *
     * javascript 로 콜백을 보내는 함수처리.
     * */
    @JavascriptInterface
    public void javascriptCall(Handler handler, final WebView webView, String FunctionName, String... parms) {
        // Wraps each argument in single quotes and joins them with ', '. For name f and arguments
        // a, b, c the loop appends f('a', ' then b', ' then c'), which gives javascript:f('a',
        // 'b', 'c'). No arguments give f() and one argument gives f('a').
        int parmsLength = parms.length;
        final StringBuilder script = new StringBuilder();
        script.append("javascript:");
        if(parmsLength == 0)
        {
            script.append(FunctionName + "()");
        }
        else if(parmsLength == 1)
        {
            script.append(FunctionName + "('" + parms[0] + "')");
        }
        else
        {
            for(int i = 0; i<parmsLength; i++)
            {
                if(i == 0)
                {
                    script.append(FunctionName + "('" + parms[i] + "', '");
                }
                else if(i == (parmsLength-1))
                {
                    script.append(parms[i] + "')");
                }
                else
                {
                    script.append(parms[i] + "', '");
                }
            }
        }

        // With a null webView nothing is posted and the built script is dropped. Otherwise loadUrl
        // runs on the thread of the handler argument, not the handler field.
        if(webView != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from loadUrl are logged rather than rethrown, because a rethrow
                    // would surface on the handler's thread.
                    try{
                        if(!"".equals(script.toString())){
                            Logger.logDebug("bridge javascriptCall : " + script.toString() );
                            if(webView != null){
                                webView.loadUrl(script.toString());
                            }
                        }
                    }catch (Exception e) {
                        Logger.logError("bridge javascriptCall : " + Log.getStackTraceString(e));
                    }
                }
            });
        }
    }
}
