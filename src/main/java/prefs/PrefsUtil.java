/*
 * Keeps the reward event's ticket count, sync flag, stored maps and guide times in one
 * SharedPreferences file. It tells registered listeners when the ticket count changes. addTickets
 * reads, clamps and writes the count, then notifyChanged bumps state and runs every listener on
 * the main thread. Listeners are static and stay registered until removed or reset, so they
 * outlive any one Context.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reward event's stored state, in the "EventSDK" preferences the reward classes also write
 * directly. Ticket changes are announced to listeners as ("EVENT_TICKET", new count).
 */
public class PrefsUtil {
    /**
     * The reward classes write this same file directly, so renaming it would split their data from
     * this class's.
     */
    private static final String PREFS_NAME = "EventSDK";
    private static final String KEY_TICKET = "EVENT_TICKET";

    /** Version of the stored layout. */
    public static int version = 1;
    /** Number of changes announced since start or the last reset. */
    public static int state = 0;

    public interface ChangeListener {
        void onChanged(String key, String value);
    }

    /** A ChangeListener under another method name. */
    public interface EventListener extends ChangeListener {
        void onEvent(String key, String value);

        @Override
        default void onChanged(String key, String value) {
            onEvent(key, value);
        }
    }

    public interface TicketListener extends EventListener {
    }

    /**
     * Dispatch iterates a snapshot, so a listener may add or remove listeners while it is being
     * called.
     */
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null and an already registered listener are ignored, so each change reaches a listener once.
     */
    public static void addListener(ChangeListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** Listeners are called on the main thread. */
    private static void notifyChanged(final String key, final String value) {
        state++;
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                for (ChangeListener listener : listeners)
                    listener.onChanged(key, value);
            }
        };
        // On the main thread, listeners run before this returns; from any other thread they run
        // later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper())
            dispatch.run();
        else
            new Handler(Looper.getMainLooper()).post(dispatch);
    }

    /** Drops every listener; the stored values stay. */
    public static void reset() {
        // A dispatch already posted but not yet run then finds the list empty and reaches no
        // listener.
        listeners.clear();
        state = 0;
    }

    public static int getTicketCount(Context context) {
        return prefs(context).getInt(KEY_TICKET, 0);
    }

    /** Adds delta tickets (a negative delta spends them); the count never drops below 0. */
    public static synchronized void addTickets(Context context, int delta) {
        // For example, a stored 3 with delta -5 gives max(0, -2), so 0 is stored.
        int count = Math.max(0, getTicketCount(context) + delta);
        // apply updates the in-memory values at once, so getTicketCount sees the new count before
        // the disk write ends.
        prefs(context).edit().putInt(KEY_TICKET, count).apply();
        notifyChanged(KEY_TICKET, String.valueOf(count));
    }

    /** Marks the ticket count for a fetch from the server (RewardManager.syncTickets reads it). */
    public static void setSyncTicket(Context context, boolean sync) {
        prefs(context).edit().putBoolean("SYNC_TICKET", sync).apply();
    }

    /** True while no ticket sync with the server is pending. */
    public static boolean isSyncDisabled(Context context) {
        return !prefs(context).getBoolean("SYNC_TICKET", false);
    }

    /** The map stored as Gson JSON under key, e.g. quiz id to read time under "EVENT_READ". */
    public static HashMap<String, Long> loadMap(Context context, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null)
            return new HashMap<>();
        try {
            // The TypeToken subclass keeps the generic map type for Gson. An empty string parses
            // to null, which the next line turns into an empty map.
            HashMap<String, Long> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Long>>() {}.getType());
            return map != null ? map : new HashMap<String, Long>();
        } catch (JsonSyntaxException e) {
            return new HashMap<>();
        }
    }

    /** The unlock hint is for a first entry: it goes once the user has entered a quiz. */
    public static boolean isHintDismissed(Context context) {
        return prefs(context).getLong("EVENT_ENTER_TIME", 0L) != 0L;
    }

    /** The first-run guide shows until it is closed, which stores INIT_GUIDE_TIME. */
    public static boolean isInitGuideDisplay(Context context) {
        return prefs(context).getLong("INIT_GUIDE_TIME", 0L) == 0L;
    }
}
