/*
 * Keeps at most one full-screen overlay view in a static field. createAndAttach builds the view on
 * the application context and adds it straight to the window manager. dismiss removes it and
 * clears the field, so the next createAndAttach makes a new one.
 */
package com.zensatia.widgetweather.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The overlay locker: a full-screen view attached to the window manager above other apps. Only
 * one is attached at a time; dismiss removes it.
 */
public class LockerView extends FrameLayout {
    private static LockerView currentView;

    private final WindowManager windowManager;

    private LockerView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static LockerView getCurrentView() {
        return currentView;
    }

    public static LockerView createAndAttach(Context context) {
        // A second call returns the attached view instead of adding another.
        if (currentView != null) return currentView;
        // Uses the application context, so the static field does not keep an activity alive.
        LockerView view = new LockerView(context.getApplicationContext());
        // Android 8.0 and later only accept TYPE_APPLICATION_OVERLAY for such windows; both types
        // need the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            view.windowManager.addView(view, params);
            currentView = view;
        } catch (Exception e) {
            // On failure currentView stays null, so the caller gets null.
            e.printStackTrace();
        }
        return currentView;
    }

    public void dismiss() {
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the field only when it points at this view.
        if (currentView == this) currentView = null;
    }
}
