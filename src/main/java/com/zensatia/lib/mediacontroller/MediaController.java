/*
 * Tracks one media session at a time and exposes its state, metadata and transport controls.
 * connect registers for changes to the active-session list, which needs notification access for
 * the listener component, and starts loading the installed apps. Each session list that arrives
 * goes through bind. bind picks the selected package's session or falls back to the first one,
 * moves controllerCallback onto it and notifies the session listeners. Metadata and playback
 * callbacks from the bound controller then feed updateMeta and dispatch. The followed controller,
 * the selected package and the cached app list are shared state that the public getters read.
 */
package com.zensatia.lib.mediacontroller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import app.net.ItemCallback;
import media.apps.InstalledAppsLoader;
import media.apps.MediaAppDetailsFactory;
import media.apps.MediaAppLoader;

/**
 * Follows the active media session of the device (or of the app the user picked) through
 * MediaSessionManager, and sends it transport commands. Reading sessions needs notification access
 * for MediaNotificationListener.
 */
public class MediaController {
    public static final int COMMAND_PLAY = 1;
    public static final int COMMAND_PAUSE = 2;

    /**
     * One shared controller per process. getInstance keeps only the application context, so
     * passing an Activity does not keep that Activity alive.
     */
    private static MediaController instance;
    private final Context context;
    private final ComponentName listener;
    /**
     * System callbacks for the session list and the bound controller are posted to this
     * main-looper handler, so they run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The session being followed, or null. Only bind sets it to a session, and unbind clears it.
     */
    private android.media.session.MediaController controller;
    /**
     * Package the user chose to follow. Null means take whichever session comes first.
     */
    private String selectedPackage;
    /**
     * Last non-null metadata snapshot. unbind and disconnect leave it in place.
     */
    private MediaMetaInfo lastMetaInfo;
    /**
     * Replaced as a whole when the installed-app load finishes. Until then it is empty, so
     * getAppList lists only the live sessions.
     */
    private List<MediaAppDetails> installedApps = new ArrayList<>();
    private final List<ItemCallback<Integer>> sessionListeners = new ArrayList<>();
    private final List<ItemCallback<Integer>> metaListeners = new ArrayList<>();
    /**
     * Single-slot callbacks that run after the list listeners. Setting a new one replaces the old
     * one.
     */
    private ItemCallback<Integer> sessionCallback;
    private ItemCallback<Integer> metaCallback;
    private boolean connected;

    /**
     * Any change to the active-session list re-runs bind on the new list, so the followed session
     * always comes from the system's current list.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsChanged =
            new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<android.media.session.MediaController> controllers) {
                    bind(controllers);
                }
            };

    private final android.media.session.MediaController.Callback controllerCallback =
            new android.media.session.MediaController.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadata metadata) {
                    // The cached snapshot is refreshed before notifying, so a meta listener that
                    // calls getLastMetaInfo sees the new item. The value passed to listeners is
                    // the playback state, not metadata.
                    updateMeta();
                    dispatch(metaListeners, metaCallback, getPlaybackState());
                }

                @Override
                public void onPlaybackStateChanged(PlaybackState state) {
                    dispatch(sessionListeners, sessionCallback, getPlaybackState());
                }

                @Override
                public void onSessionDestroyed() {
                    // A destroyed session is dropped by choosing again from a fresh list. With no
                    // sessions left, bind sets controller to null and session listeners receive
                    // -1.
                    bind(activeSessions());
                }
            };

    private MediaController(Context context) {
        this.context = context.getApplicationContext();
        this.listener = new ComponentName(this.context, MediaNotificationListener.class);
    }

    /**
     * Synchronized so that two threads asking at once still create only one instance.
     */
    public static synchronized MediaController getInstance(Context context) {
        if (instance == null) {
            instance = new MediaController(context);
        }
        return instance;
    }

    /** True once the user has given the app notification access. */
    public boolean isAvailable() {
        // Checks whether this app's package is among the packages allowed to listen to
        // notifications.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public void requestPermission(Activity activity) {
        // Only opens the system list of notification listeners. Nothing here learns the user's
        // choice, so callers have to ask isAvailable again afterwards.
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    private MediaSessionManager manager() {
        return (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    private List<android.media.session.MediaController> activeSessions() {
        try {
            // Reading sessions through the listener component is what the notification-access
            // grant allows. Without it the manager throws SecurityException, and the empty list
            // returned here makes bind treat it as no session.
            return manager().getActiveSessions(listener);
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Can be called repeatedly: registration and the app load happen once per connected period,
     * but the session is chosen again on every call. Without notification access it returns
     * without doing anything.
     */
    public void connect() {
        if (!isAvailable()) {
            return;
        }
        if (!connected) {
            try {
                manager().addOnActiveSessionsChangedListener(sessionsChanged, listener, handler);
                // connected becomes true only after registration succeeds, so a SecurityException
                // leaves the controller unconnected and a later connect tries again.
                connected = true;
            } catch (SecurityException e) {
                return;
            }
            // The installed apps load in the background and reach installedApps through this
            // callback. Disconnecting and connecting again starts a new load.
            new InstalledAppsLoader(context, new MediaAppLoader.Callback() {
                @Override
                public void onAppsLoaded(List<? extends MediaAppDetails> apps) {
                    installedApps = new ArrayList<>(apps);
                }
            }).execute();
        }
        bind(activeSessions());
    }

    /** Follows the given app from now on (null: whichever session is active). */
    public void connect(MediaAppDetails app) {
        // The selection is stored before connecting, so the first bind already honours it.
        selectApp(app == null ? null : app.packageName);
        connect();
    }

    public void disconnect() {
        if (connected) {
            manager().removeOnActiveSessionsChangedListener(sessionsChanged);
            connected = false;
        }
        // Releases the followed session; the selection and the last metadata stay for the next
        // connect.
        unbind();
    }

    public void setSelectedApp(String packageName) {
        selectApp(packageName);
    }

    public void selectApp(String packageName) {
        // Without a connection the choice is only stored, and it takes effect at the next connect.
        selectedPackage = packageName;
        if (connected) {
            bind(activeSessions());
        }
    }

    /** Picks the selected app's session if it has one, else the first (most recent) session. */
    private void bind(List<android.media.session.MediaController> controllers) {
        // Example: with sessions from packages a and b and b selected, b is bound. With c
        // selected, which is not in the list, the loop finds nothing and the fallback binds a. An
        // empty list binds nothing.
        android.media.session.MediaController next = null;
        for (android.media.session.MediaController c : controllers) {
            if (selectedPackage == null || selectedPackage.equals(c.getPackageName())) {
                next = c;
                break;
            }
        }
        if (next == null && !controllers.isEmpty()) {
            next = controllers.get(0);
        }
        // If the same controller comes back, nothing is re-registered and no one is notified, so
        // repeated connect calls stay quiet.
        if (next != controller) {
            unbind();
            controller = next;
            if (controller != null) {
                controller.registerCallback(controllerCallback, handler);
            }
            // After a switch, the metadata is refreshed and session listeners hear the new state,
            // or -1 when nothing was bound. Meta listeners are not called here.
            updateMeta();
            dispatch(sessionListeners, sessionCallback, getPlaybackState());
        }
    }

    private void unbind() {
        if (controller != null) {
            // The callback must leave the old controller before the reference is dropped;
            // otherwise that controller's events would still reach this instance.
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
    }

    private void updateMeta() {
        MediaMetaInfo info = getMetaInfo();
        // A null snapshot, from no session or no metadata, never overwrites the cached one.
        if (info != null) {
            lastMetaInfo = info;
        }
    }

    private static void dispatch(List<ItemCallback<Integer>> listeners, ItemCallback<Integer> callback, int value) {
        // Iterates over a copy, so a listener may add or remove listeners while it is being called
        // without causing a ConcurrentModificationException.
        for (ItemCallback<Integer> l : new ArrayList<>(listeners)) {
            l.callback(value);
        }
        if (callback != null) {
            callback.callback(value);
        }
    }

    public boolean hasActiveSession() {
        return controller != null;
    }

    public String getActivePackageName() {
        return controller == null ? null : controller.getPackageName();
    }

    /** The app of the followed session, or else the app the user picked. */
    public MediaAppDetails getActiveApp() {
        // When nothing is bound, it falls back to the selected package. The package is then looked
        // up in getAppList, which queries the live sessions on each call. The result is null when
        // the app is in neither source.
        String packageName = controller != null ? controller.getPackageName() : selectedPackage;
        if (packageName == null) {
            return null;
        }
        for (MediaAppDetails app : getAppList()) {
            if (packageName.equals(app.packageName)) {
                return app;
            }
        }
        return null;
    }

    /** Apps with a live session first, then installed media browser apps, one entry per package. */
    public List<MediaAppDetails> getAppList() {
        // Sessions come first, followed by installed apps whose package is not already listed.
        // Example: a session from a and installed apps a and b give [a from its session, b], so
        // the session-derived entry wins for a.
        List<MediaAppDetails> apps = new ArrayList<>(MediaAppDetailsFactory.fromControllers(activeSessions(),
                context.getPackageManager(), context.getResources()));
        for (MediaAppDetails app : installedApps) {
            boolean known = false;
            for (MediaAppDetails a : apps) {
                known |= a.packageName.equals(app.packageName);
            }
            if (!known) {
                apps.add(app);
            }
        }
        return apps;
    }

    /** PlaybackState.STATE_*, or -1 when no session is followed. */
    public int getPlaybackState() {
        PlaybackState state = controller == null ? null : controller.getPlaybackState();
        // A bound session that has not reported a state yet also yields -1. Otherwise the result
        // is a value such as PlaybackState.STATE_PLAYING (3).
        return state == null ? -1 : state.getState();
    }

    public MediaMetaInfo getMetaInfo() {
        if (controller == null || controller.getMetadata() == null) {
            return null;
        }
        // Built fresh from the controller on each call. It stays null until the session publishes
        // metadata.
        return MediaMetaInfo.from(context, controller.getMetadata(), controller.getPlaybackState());
    }

    /** The last item any followed session reported; kept after the session ends. */
    public MediaMetaInfo getLastMetaInfo() {
        return lastMetaInfo;
    }

    public void play() {
        // Transport commands are dropped silently when no session is bound.
        if (controller != null) controller.getTransportControls().play();
    }

    public void pause() {
        if (controller != null) controller.getTransportControls().pause();
    }

    public void next() {
        if (controller != null) controller.getTransportControls().skipToNext();
    }

    public void prev() {
        if (controller != null) controller.getTransportControls().skipToPrevious();
    }

    public void addSessionListener(ItemCallback<Integer> l) {
        // Lists allow duplicates, so a listener added twice is called twice, and remove takes out
        // only one copy.
        sessionListeners.add(l);
    }

    public void removeSessionListener(ItemCallback<Integer> l) {
        sessionListeners.remove(l);
    }

    public void addMetaListener(ItemCallback<Integer> l) {
        metaListeners.add(l);
    }

    public void removeMetaListener(ItemCallback<Integer> l) {
        metaListeners.remove(l);
    }

    public void setSessionCallback(ItemCallback<Integer> callback) {
        sessionCallback = callback;
    }

    public void setMetaCallback(ItemCallback<Integer> callback) {
        metaCallback = callback;
    }
}
