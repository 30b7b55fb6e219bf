/*
 * Debounces clicks: runIfEnabled runs its callback only while the shared flag is set, then clears
 * the flag for three seconds, until a Handler post sets it again. All state is static and shared
 * by every caller.
 */
package app.mraid;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;

public class ClickDelay {
    static Handler handler = new Handler();
    static Runnable hideRunnable;

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    static {
        hideRunnable = new Runnable() {
            public void run() {
                setEnabled(true);
            }
        };
    }

    /**
     * While already disabled this does nothing, so extra calls schedule no second re-enable and
     * the pause still ends three seconds after it began.
     */
    public static void suspendClicks() {
        if (ClickDelay.isEnabled()) {
            ClickDelay.setEnabled(false);
            handler.postDelayed(hideRunnable, 3000L);
        }
    }

    public static void runIfEnabled(Callable<Boolean> callback) {
        if (ClickDelay.isEnabled()) {
            try {
                callback.call();
            } catch (Exception e) {
                Logger.logError("setDelayClick : " + Log.getStackTraceString(e));
            }
        }

        suspendClicks();
    }

    public static void setEnabled(boolean enabled) {
        ClickDelay.enabled = enabled;
    }
}
