/*
 * Decides, on screen-on and screen-off broadcasts, whether to start LockActivity through
 * OverlayActivityLauncher. A broadcast is dropped in any of these cases: it comes within 2 seconds
 * of a camera start; a screen-on repeats within 2 seconds; the alarm, ring or voice-call stream is
 * active; a call is active or phone activity was stamped in the last five minutes; no processed
 * version code is stored yet; or the configured lock timeout since the last launch has not passed.
 * Mobile data usage is refreshed on each screen event that gets past the camera check.
 */
package com.zensatia.widgetweather.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;

import com.zensatia.widgetweather.activities.LockActivity;

import app.settings.AdConfig2;
import app.util.WidgetUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WakeupReceiver extends BroadcastReceiver{

    /**
     * Static because a receiver instance need not outlive one broadcast; the values last only as
     * long as the process.
     */
    private static long lastScreenOnTime = 0L;
    private static long lastCameraStartTime = 0L;
    private boolean isRecentCameraStart() {

        long currenttime = System.currentTimeMillis();
        // Example: with a camera start at 10,000 ms, a broadcast at 11,500 gives true and one at
        // 12,000 gives false. With the initial value of 0, the result is false for any real clock.
        if(currenttime < (lastCameraStartTime +2000)) {
            return true;
        }

        return false;
    }

    /**
     * Calls AudioSystem.isStreamActive through reflection, with 0 as the second argument. Any of
     * the caught reflection errors leaves the result false, so an unavailable method reads as no
     * stream active.
     */
    public static boolean isStreamActive(int streamType) {
        Boolean isStreamActive = Boolean.FALSE;
        try {
            Class<?> audioSystemClazz = Class.forName("android.media.AudioSystem");
            if (audioSystemClazz != null) {
                Method method = audioSystemClazz.getDeclaredMethod("isStreamActive", Integer.TYPE, Integer.TYPE);
                if (method != null) {
                    isStreamActive = (Boolean) method.invoke(null, Integer.valueOf(streamType), 0);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return isStreamActive;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //handle Camera
        if (intent.getAction().equals("com.sec.android.app.camera.ACTION_CAMERA_START")) {
            // The camera broadcast only records its time and never reaches the launch logic.
            lastCameraStartTime = System.currentTimeMillis();
            return;
        }

        // This check applies to every action, including screen events, for 2 seconds after a
        // camera start.
        if (isRecentCameraStart()) {
            //To avoid lock screen in camera mode.
            return;
        }

        if (intent.getAction().equals("android.intent.action.SCREEN_ON") || intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            WidgetUtils.updateMobileDataUsage(context);


            // Only SCREEN_ON is debounced. Example: a screen-on at 50,000 ms sets the stamp;
            // another at 51,200 returns early, while one at 52,000 passes and resets the stamp.
            if(intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                //prevent duplicated calls
                if(System.currentTimeMillis() - lastScreenOnTime < 2000) {
                    return;
                } else {
                    lastScreenOnTime = System.currentTimeMillis();
                }
            }

            // Only alarm, ring and voice call decide below, the rest are not used.
            boolean isAlarm = isStreamActive(AudioManager.STREAM_ALARM);
            boolean isRing = isStreamActive(AudioManager.STREAM_RING);
            boolean isMusic = isStreamActive(AudioManager.STREAM_MUSIC);
            boolean isSystem = isStreamActive(AudioManager.STREAM_SYSTEM);
            boolean isVoiceCall = isStreamActive(AudioManager.STREAM_VOICE_CALL);
            boolean isDTMF = isStreamActive(AudioManager.STREAM_DTMF);
            boolean isNotification = isStreamActive(AudioManager.STREAM_NOTIFICATION);

            if(!isAlarm && !isRing && !isVoiceCall) {

                // Reloads settings so the lockTimeoutMillis test below uses the current preference
                // values.
                AdConfig2.loadFromPreferences(PreferenceManager.getDefaultSharedPreferences(context),context);


                long lastWakeupTime = WidgetUtils.getPrefLong(context, "LAST_WAKEUP_TIME", 0);
                long now = System.currentTimeMillis();
                long lastPhoneCallTime = WidgetUtils.getPrefLong(context, "LAST_PHONECALL_TIME", 0);
                long gap = now - lastPhoneCallTime;

                boolean inCall = false;
                try {
                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    // Without READ_PHONE_STATE the active-call query is skipped and inCall stays
                    // false, so only the stored timestamp is checked.
                    if(androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        inCall = telecomManager.isInCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // 300000 ms is five minutes, so a stamp at 12:00:00 blocks launches until
                // 12:05:00. A stamp of 0 never blocks.
                if(inCall || (lastPhoneCallTime != 0 && gap < 300000)) {
                    return;
                }


                int processedVerCodeOld = WidgetUtils.getPrefInt(context, "PROCESSED_VERSION_CODE", -1);
                // While the version code is unset (default -1), the time is stored but nothing
                // launches, so the timeout below counts from this point.
                if(processedVerCodeOld < 0) {
                    WidgetUtils.putPrefLong(context, "LAST_WAKEUP_TIME", now);
                    return;
                }

                // A timeout of 0 turns this throttle off. Example: with a timeout of 60000, a last
                // wakeup at 100,000 and now at 130,000, the gap is 30,000, which is under 60,000,
                // so there is no launch.
                if(AdConfig2.lockTimeoutMillis != 0 && (now - lastWakeupTime) < AdConfig2.lockTimeoutMillis) {
                    return;
                }

                // The time is stored before launching, so the next timeout counts from this
                // attempt even if the launcher skips for lack of overlay permission.
                WidgetUtils.putPrefLong(context, "LAST_WAKEUP_TIME", now);

                // Screen-off keeps HIGH; screen-on switches to NORMAL, which the launcher passes
                // on as SCREEN_ON=true.
                OverlayActivityLauncher.LaunchPriority priority = OverlayActivityLauncher.LaunchPriority.HIGH;
                if (intent.getAction().equals("android.intent.action.SCREEN_ON") || intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                    priority = OverlayActivityLauncher.LaunchPriority.NORMAL;
                }

                OverlayActivityLauncher.getInstance(context).launchActivity(context, LockActivity.class, priority, intent.getAction());
            }
        }
    }
}
