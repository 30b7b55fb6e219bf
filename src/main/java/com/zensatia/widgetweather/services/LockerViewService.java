/*
 * Decides when the LockerView overlay may be attached, and lets callers launch activities without
 * the overlay appearing right after. setActivity stores a shared static activity and can dismiss a
 * showing overlay. onStartCommand attaches the overlay only when the device maker is not on the
 * restricted list, an activity has been set, and at least three seconds have passed since the
 * LOCKERVIEW_IGNORE_TIME timestamp. The two startActivity helpers write that timestamp.
 */
package com.zensatia.widgetweather.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.zensatia.widgetweather.views.LockerView;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class LockerViewService extends Service {

    /**
     * Shared by every caller. Until it is set to a non-null value, onStartCommand never attaches
     * the overlay.
     */
    private static Activity activity;

    /**
     * Lowercase maker names. A maker only matches if its name equals an entry exactly once
     * lowercased.
     */
    private static List<String> overlayManufacturerList = new ArrayList<>();
    static {
        overlayManufacturerList.add("oppo");
        overlayManufacturerList.add("vivo");
        overlayManufacturerList.add("xiaomi");
        overlayManufacturerList.add("huawei");
    }

    public static boolean isRestrictedManufacturer() {
        // Build.MANUFACTURER is lowercased first, so a mixed-case maker name still matches. A name
        // with extra characters does not.
        return (overlayManufacturerList.indexOf(android.os.Build.MANUFACTURER.toLowerCase()) >= 0);
    }
    /**
     * Below API 23 this returns false. From API 23 to 25 it asks Settings.canDrawOverlays. From
     * API 26 on it returns true whatever has been granted.
     */
    public static boolean needsOverlayPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return false;
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            //  해당 OS에서는 Settings.canDrawOverlays 가능.
            return !Settings.canDrawOverlays(context);
        }

        return true;
    }
    public static boolean isLockerMode() {
        return LockerView.getCurrentView() != null;
    }

    public static void setActivity(Activity a, boolean bDismissLocker) {
        activity = a;
        if (bDismissLocker && LockerView.getCurrentView() != null){
            LockerView.getCurrentView().dismiss();
        }
    }


    public static void startActivityIgnoringLocker(Context context, Intent intent) {
        if (DisplayUtils.isLockerEnabled(context)){
            // The timestamp is only written while the locker is enabled. onStartCommand then skips
            // attaching for three seconds.
            WidgetUtils.putPrefLong(context, "LOCKERVIEW_IGNORE_TIME", System.currentTimeMillis());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }
    public static void startActivityForResultIgnoringLocker(Activity activity, Intent intent, int requestCode) {
        if (DisplayUtils.isLockerEnabled(activity)) {
            WidgetUtils.putPrefLong(activity, "LOCKERVIEW_IGNORE_TIME", System.currentTimeMillis());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override public void onCreate() { super.onCreate(); }
    @Override public void onDestroy() { super.onDestroy(); }
    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        if (isRestrictedManufacturer()) {
            return Service.START_NOT_STICKY;
        }

        // 광고 클릭 후 3초 동안은 동작하지 않도록 처리
        long adClickTime = WidgetUtils.getPrefLong(this, "LOCKERVIEW_IGNORE_TIME", 0);
        long elapsedAdTime = System.currentTimeMillis() - adClickTime;
        // Example: a stored time of 10,000 ms and a current time of 12,500 ms give 2,500 ms, which
        // is under 3,000, so nothing is attached. With no stored time the default 0 makes the
        // elapsed time large, so the check passes.
        if (elapsedAdTime < 3 * 1000) {
        } else if (activity != null) {
            LockerView.createAndAttach(this);
            return Service.START_NOT_STICKY;
        }

        return Service.START_NOT_STICKY;
    }
}
