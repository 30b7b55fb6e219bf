/*
 * Reuses the main board as a lock-screen activity. WidgetView is switched into lock-screen mode
 * before the board is built, the window shows over the keyguard and turns the screen on, and the
 * activity registers with LockerViewService before starting it. onDestroy undoes both static
 * settings.
 */
package com.zensatia.widgetweather.activities;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.zensatia.widgetweather.services.LockerViewService;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.settings.AdConfig2;

/**
 * The board in lock-screen mode, shown over the keyguard when the screen turns on or off
 * (started by WakeupReceiver). With AdConfig2.forceUnlock the keyguard is dismissed as well.
 */
public class LockActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the mode is already on while MainActivity.onCreate builds
        // the board and adapter.
        WidgetView.setLockScreenMode(true);
        super.onCreate(savedInstanceState);
        showOverKeyguard();
        LockerViewService.setActivity(this, true);
        startService(new Intent(this, LockerViewService.class));
    }

    @Override
    protected boolean isLockScreen() {
        return true;
    }

    private void showOverKeyguard() {
        // From API 27 the activity methods replace the window flags, which older versions still
        // need.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        if (AdConfig2.forceUnlock) {
            // requestDismissKeyguard exists only from API 26; earlier versions add the dismiss
            // flag to the window instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (keyguard != null) keyguard.requestDismissKeyguard(this, null);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses onCreate's static settings so a later MainActivity inherits neither lock-screen
        // mode nor a stale activity reference.
        LockerViewService.setActivity(null, false);
        WidgetView.setLockScreenMode(false);
        super.onDestroy();
    }
}
