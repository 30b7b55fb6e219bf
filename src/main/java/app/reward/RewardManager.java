/*
 * Drives a reward-ticket event through static state shared by every instance. init stores the
 * application context and callback, configures ads and asks QuizApi for app info, whose answer
 * arrives in applyAppResult. A successful or valid answer marks the manager initialized and starts
 * an hourly Timer that refreshes the cached SdkApp. Instances attach to activities to show an
 * entry button or dialog through EventIconManager, and a static list of them is pruned whenever an
 * activity finishes. Tickets are stored locally through PrefsUtil and topped up by timed auto
 * points and server counts; release clears all of it.
 */
package app.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatia.rewardevent.control.model.SdkApp;
import com.zensatia.rewardevent.control.model.TicketCount;

import quizapi.QuizApi;

import network.ErrorCode;

import java.util.ArrayList;
import java.util.Timer;

import prefs.PrefsUtil;

import util.ToastUtil;

public class RewardManager {

    /**
     * Null before init and after release; most methods treat that as their not-ready check.
     */
    private static Context appContext;
    public static ArrayList<String> keyNames = new ArrayList<>();
    private static ResultCallback callback = null;
    /**
     * Instances currently tied to an activity; each one is added at most once.
     */
    private static ArrayList<RewardManager> instances = new ArrayList<>();
    private static boolean initialized = false;
    private static UpdateTimerHolder updateHolder = null;
    public static SdkApp sdkApp = null;
    /**
     * Time of the last accepted syncTickets call, used to throttle it to one call per second.
     */
    private static long lastSyncTime = 0;

    private Activity activity = null;

    private EventIconManager viewHelper = null;

    public RewardManager() {
        // Passes whatever appContext holds at this moment, so instances are meant to be created
        // after init.
        viewHelper = new EventIconManager(appContext, this);
    }

    /**
     * Checks in this order: a null response, success with the event enabled (null), success but
     * disabled, a refused region, and then any other server failure with its code.
     */
    static String describeError(SdkApp sdkApp) {
        String resultMsg;
        if (sdkApp != null) {
            if (sdkApp.isSuccess()) {
                if (sdkApp.isEventEnabled()) {
                    resultMsg = null;
                } else {
                    resultMsg = "ERR_DISABLED";
                }
            } else if (!sdkApp.isRegionAllowed()) {
                resultMsg = "ERR_REGION";
            } else {
                resultMsg = "ERR_SERVER(" + sdkApp.code + ")";
            }
        } else {
            resultMsg = "ERR_SERVER(getSdkApp)";
        }
        return resultMsg;
    }

    private static void grantAutoPoints() {
        if (appContext == null) {
            return;
        }
        if (sdkApp == null) {
            return;
        }

        if (sdkApp.isAutoPointEnabled()) {
            Context context = appContext;
            int autoPointDuration = sdkApp.getAutoPointDuration();
            int autoPointUnit = sdkApp.getAutoPointUnit();

            // Both values must be positive; the duration is in seconds and the unit is the number
            // of tickets added.
            if (autoPointDuration > 0 && autoPointUnit > 0) {
                long lastAutoPointTime = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getLong("AUTO_POINT_TIME", 0L);
                // Example: a duration of 3600 and a unit of 5 grant 5 tickets on the first call,
                // since no time is stored yet, and then again only once an hour has passed since
                // the stored time.
                if (System.currentTimeMillis() > lastAutoPointTime + ((long) autoPointDuration * 1000L)) {
                    PrefsUtil.addTickets(context, autoPointUnit);
                    // The time is taken after granting and stored asynchronously with apply.
                    long autoPointTime = System.currentTimeMillis();
                    SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
                    editor.putLong("AUTO_POINT_TIME", autoPointTime);
                    editor.apply();
                }
            }
        }
    }

    public static void init(Context context, String appKey, final String[] bannerKeys, ResultCallback callback) {
        if (initialized) {
            // A repeat call reuses the cached state: the context, key and banner arguments are
            // ignored, and the new callback is answered synchronously from the cached SdkApp
            // without being stored.
            cleanupInstances();

            grantAutoPoints();
            syncTickets();
            AdSetup.applyTheme();

            String resultMsg = describeError(sdkApp);
            if (resultMsg == null) {
                callback.onResult(true, null);
            } else {
                callback.onResult(false, resultMsg);
            }
            return;
        }

        // Reached on the first start, and again after release or after a first attempt that left
        // initialized false.
        appContext = context;

        keyNames.clear();
        // Null and empty keys are skipped.
        if (bannerKeys != null && bannerKeys.length > 0) {
            for (String key : bannerKeys) {
                if (!TextUtils.isEmpty(key)) {
                    keyNames.add(key);
                }
            }
        }

        RewardManager.callback = callback;

        // SDK 초기화
        QuizApi.getInstance().init(context, appKey);

        // 광고 설정
        AdSetup.configure(keyNames);

        // INIT_TIME is written only once, on the first start for this app's data.
        if (context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getLong("INIT_TIME", 0L) == 0L) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
            editor.putLong("INIT_TIME", currentTime);
            editor.apply();
        }

        // SdkApp 조회
        InitToken token = new InitToken();
        // The answer arrives later in AppInitCallback, which calls applyAppResult.
        QuizApi.getInstance().fetchAppInfo(new AppInitCallback(token));
    }

    private void attach(AppCompatActivity activity) {
        // Activities that are finishing or destroyed are ignored, so no view is shown on them.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        this.activity = activity;

        grantAutoPoints();

        viewHelper.show(activity);
        // Dead entries are pruned before this one is registered, which keeps the list to live
        // activities.
        cleanupInstances();
        if (!instances.contains(this)) {
            instances.add(this);
        }
    }

    public static void requestTickets(boolean forceDelay) {
        if (appContext == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                QuizApi.getInstance().requestTicketCount(new network.ResultCallback() {
                    @Override
                    public void onResult(Object response, ErrorCode error) {
                        TicketCount count = (TicketCount) response;
                        // appContext is checked again because release may run between the request
                        // and its answer.
                        if (appContext == null || count == null || !count.isSuccess()) {
                            return;
                        }

                        int updatedTickets = count.count;
                        if (updatedTickets > 0) {
                            PrefsUtil.addTickets(appContext, updatedTickets);
                        }
                        // The flag is cleared even when the count is zero, so a later syncTickets
                        // does not request again.
                        PrefsUtil.setSyncTicket(appContext, false);
                    }
                });
            }
        };

        // Runs on the main thread; forceDelay waits 3000 ms, and otherwise the task is posted
        // without delay.
        new Handler(Looper.getMainLooper()).postDelayed(task, forceDelay ? 3000L : 0);
    }

    static void applyAppResult(boolean success, String errorMessage) {
        // After release the callback is null, so a late answer is dropped without starting the
        // timer.
        if (callback == null) {
            return;
        }

        if (success) {
            grantAutoPoints();
            requestTickets(false);
        }

        // 성공했거나 서버가 유효한 응답을 준 경우 1시간 주기로 SdkApp 갱신
        if (success || (sdkApp != null && (sdkApp.isSuccess() || sdkApp.isRegionNotAllowed()))) {
            // An existing holder is reused, so its earlier timer is cancelled before a new one
            // starts.
            UpdateTimerHolder holder = updateHolder != null ? updateHolder : new UpdateTimerHolder();
            updateHolder = holder;
            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }
            Timer timer = new Timer("UpdateTaskTimer");
            holder.timer = timer;
            // The first run comes after one hour (3600000 ms) and then hourly, on the timer's own
            // thread.
            timer.schedule(new UpdateTask(holder), 3600000L, 3600000L);
            // Set only here, which lets a later init take the quick path and lets claimGift work.
            initialized = true;
        }
        callback.onResult(success, errorMessage);
    }

    public static void syncTickets() {
        if (appContext == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: calls at 5000 and 5600 ms run only once; a call at 6000 ms runs again.
        if (currentTime - lastSyncTime < 1000L) {
            return;
        }
        lastSyncTime = currentTime;

        Context context = appContext;
        SharedPreferences prefs = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE);
        // Requests only when the stored SYNC_TICKET flag is true.
        if (prefs.getBoolean("SYNC_TICKET", false)) {
            requestTickets(false);
        }
    }

    public static void release() {
        // With the context cleared, every later instance call does nothing until init runs again.
        appContext = null;
        keyNames.clear();
        callback = null;
        instances.clear();
        sdkApp = null;
        initialized = false;
        lastSyncTime = 0;

        UpdateTimerHolder holder = updateHolder;
        if (holder != null) {
            Timer timer = holder.timer;
            if (timer != null) {
                // Cancelling stops the hourly refresh thread.
                timer.cancel();
                holder.timer = null;
            }
            updateHolder = null;
        }

        // Lets the next init reconfigure ads.
        AdSetup.reset();
        PrefsUtil.reset();
    }

    private static void cleanupInstances() {
        if (instances.isEmpty()) {
            return;
        }
        // Removals are collected first so the list is not changed while it is being iterated.
        ArrayList<RewardManager> removable = new ArrayList<>();
        for (RewardManager instance : instances) {
            if (instance.activity == null || instance.activity.isDestroyed() || instance.activity.isFinishing()) {
                removable.add(instance);
                // Each dropped instance also releases its view helper.
                instance.viewHelper.release();
            }
        }
        if (removable.isEmpty()) {
            return;
        }
        instances.removeAll(removable);
    }

    public void hideButton() {
        Context context = appContext;
        if (context == null) {
            return;
        }

        // Marks tickets for a server request on the next syncTickets or refresh.
        PrefsUtil.setSyncTicket(context, true);
    }

    public void rewardCoupon(int count) {
        Context context = appContext;
        if (context == null) {
            return;
        }

        // Adds the tickets locally, then shows a toast and logs a gift event.
        PrefsUtil.addTickets(context, count);
        Context context2 = appContext;
        if (context2 != null) {
            ToastUtil.show(context2, "응모권이 지급되었습니다");

            GiftEventLogger.logEvent(appContext, "gift_app_coupon");
        }
    }

    public void showEntryButton(AppCompatActivity activity) {
        Context context = appContext;
        if (context == null) {
            return;
        }

        long hideTime = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getLong("BTN_HIDE_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // Shown when never hidden or once 24 hours have passed; for example, a button hidden at
        // 1000000 ms shows again from 87400000 ms.
        if (!(hideTime == 0 || hideTime + ((long) 24 * 3600000) <= currentTime)) {
            return;
        }
        attach(activity);
    }

    public View getView() {
        return viewHelper.getView();
    }

    public void restoreButton(AppCompatActivity activity) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
        // Zero means never hidden, so the attach below is not blocked by the 24-hour check.
        editor.putLong("BTN_HIDE_TIME", 0L);
        editor.apply();

        attach(activity);
    }

    public int getRemainingCount() {
        Context context = appContext;
        if (context == null) {
            // Returns 0 before init or after release.
            return 0;
        }
        return PrefsUtil.getTicketCount(context);
    }

    public void onActivityCreated(AppCompatActivity activity) {
        if (appContext == null || viewHelper == null || activity == null
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        this.activity = activity;

        grantAutoPoints();

        // Works like attach, but opens the dialog instead of showing the button.
        viewHelper.openDialog(activity);
        cleanupInstances();
        if (!instances.contains(this)) {
            instances.add(this);
        }
    }

    public void detach() {
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            viewHelper.hide();
        }
        // With activity null, the prune below removes this instance and releases its view helper.
        this.activity = null;
        cleanupInstances();
    }

    public void resumeView() {
        if (viewHelper != null) {
            Activity activity = this.activity;
            if (activity == null || activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            // The dialog is dismissed only while this instance is tied to a live activity.
            viewHelper.dismissDialog();
        }
    }

    public boolean hasActivity() {
        return activity != null;
    }

    public boolean isViewVisible() {
        return viewHelper != null && viewHelper.isDialogShowing();
    }

    public void refresh() {
        grantAutoPoints();

        // Auto points are granted first, then a throttled sync runs.
        syncTickets();
    }

    public void claimGift() {
        // Needs an accepted app-info result.
        if (!initialized) {
            return;
        }
        // The server count is requested after a 3000 ms delay, while the toast and log happen at
        // once.
        requestTickets(true);
        if (appContext != null) {
            ToastUtil.show(appContext, "응모권이 지급되었습니다");

            GiftEventLogger.logEvent(appContext, "gift_app_coupon");
        }
    }

    public interface ResultCallback {
        /**
         * errorCode holds describeError's text on failure and null on success.
         */
        void onResult(boolean success, String errorCode);
    }

    static class UpdateTimerHolder {
        /**
         * Shared by applyAppResult and release so the running timer can be cancelled or replaced.
         */
        private Timer timer = null;

        private UpdateTimerHolder() {
        }
    }

    static class InitToken {
        /**
         * Only passed to the AppInitCallback constructor.
         */
        private InitToken() {
        }
    }
}
