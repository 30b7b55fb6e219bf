/*
 * One eager singleton whose only state is the usage-access watcher of the latest permission
 * request. requestPermission checks the app op, registers a watcher, then opens the settings
 * screen; the watcher reports and unregisters itself once the op reads as allowed. getDataUsage
 * stands apart and returns 0 when the API level, the access or the stats query is lacking.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.zensatia.widgetweather.tasks.CompletionCallback;

import java.util.Calendar;

/**
 * Mobile data used this month, which needs the usage access granted in the system settings.
 */
public class DataUsageManager {
    public static final DataUsageManager instance = new DataUsageManager();

    /**
     * At most one watcher is kept: a new request stops the previous one, so an earlier request's
     * callback is then never called. Guarded by synchronizing on this instance.
     */
    private AppOpsManager.OnOpChangedListener pendingWatcher;

    private DataUsageManager() {
    }

    public boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; MODE_DEFAULT and every other mode read as no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Reports Boolean.TRUE at once when usage access is held. Otherwise opens the usage access
     * settings and reports Boolean.TRUE on the main thread once the user grants it; when the
     * settings cannot be opened it reports Boolean.FALSE.
     */
    public void requestPermission(Context context, final CompletionCallback callback) {
        // The watcher keeps only the application context, so no activity is held while the user is
        // in settings.
        final Context appContext = context.getApplicationContext();
        if (hasUsagePermission(appContext)) {
            callback.onComplete(Boolean.TRUE, null);
            return;
        }
        final AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
        AppOpsManager.OnOpChangedListener watcher = new AppOpsManager.OnOpChangedListener() {
            private boolean reported;

            @Override
            public void onOpChanged(String op, String packageName) {
                // The op may change more than once, e.g. on and then off; the flag makes sure the
                // callback runs at most once per request, and a change that is not a grant keeps
                // watching.
                synchronized (this) {
                    if (reported || !hasUsagePermission(appContext))
                        return;
                    reported = true;
                }
                appOps.stopWatchingMode(this);
                synchronized (DataUsageManager.this) {
                    if (pendingWatcher == this)
                        pendingWatcher = null;
                }
                // Posting moves the report to the main thread whatever thread the app-op change
                // arrives on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(Boolean.TRUE, null);
                    }
                });
            }
        };
        synchronized (this) {
            if (pendingWatcher != null)
                appOps.stopWatchingMode(pendingWatcher);
            pendingWatcher = watcher;
        }
        // Watching starts before the settings screen opens, so a grant made right away is not
        // missed.
        appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, appContext.getPackageName(), watcher);

        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the
        // caller's context is used rather than appContext so an activity caller keeps settings in
        // its own task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Undo the registration, clearing the slot only if no newer request has replaced it.
            appOps.stopWatchingMode(watcher);
            synchronized (this) {
                if (pendingWatcher == watcher)
                    pendingWatcher = null;
            }
            callback.onComplete(Boolean.FALSE, null);
        }
    }

    /** GB (1024 MB) of mobile data sent and received since the 1st of this month; 0 when unknown. */
    public float getDataUsage(Context context) {
        // NetworkStatsManager needs API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !hasUsagePermission(context))
            return 0f;

        // Midnight on the 1st in the default time zone, e.g. any day in March gives March 1,
        // 00:00:00.000 local time.
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        monthStart.set(Calendar.HOUR_OF_DAY, 0);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND, 0);

        NetworkStatsManager stats = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        try {
            // Sums the whole device, not just this app, from month start to now.
            NetworkStats.Bucket bucket = stats.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, null,
                    monthStart.getTimeInMillis(), System.currentTimeMillis());
            if (bucket == null)
                return 0f;
            // Bytes over 1024^3, e.g. 1,610,612,736 received plus sent gives 1.5.
            return (bucket.getRxBytes() + bucket.getTxBytes()) / (1024f * 1024f * 1024f);
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }
}
