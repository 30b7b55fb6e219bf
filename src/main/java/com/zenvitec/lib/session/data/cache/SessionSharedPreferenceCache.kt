/*
 * Stores a session as three preference entries that are written and removed together. get rebuilds
 * the session from them, observe turns later writes of the session key into emitted sessions, and
 * clear removes all three, after which get returns null.
 */
package com.zenvitec.lib.session.data.cache

import android.content.SharedPreferences
import com.zenvitec.lib.session.domain.model.Session
import io.reactivex.Observable

/**
 * Keeps the current session in the component's preferences, so it outlives the process and every
 * cache built on the same preferences sees it.
 */
class SessionSharedPreferenceCache(private val preferences: SharedPreferences) {

    fun get(): Session? {
        // The session key and the user id must both be present, or there is no session; a missing
        // device id reads as 0.
        val sessionKey = preferences.getString(KEY_SESSION_KEY, null) ?: return null
        val userId = preferences.getString(KEY_USER_ID, null) ?: return null
        return Session(userId, sessionKey, preferences.getLong(KEY_DEVICE_ID, 0L))
    }

    /**
     * Writes synchronously; callers run it on an IO thread.
     */
    fun put(session: Session) {
        // All three entries go through one editor and one commit, so they change together, and
        // commit blocks until written.
        preferences.edit()
            .putString(KEY_USER_ID, session.userId)
            .putLong(KEY_DEVICE_ID, session.deviceId)
            .putString(KEY_SESSION_KEY, session.sessionKey)
            .commit()
    }

    fun clear() {
        // Removes all three entries in one commit, so get returns null right after this call.
        preferences.edit()
            .remove(KEY_USER_ID)
            .remove(KEY_DEVICE_ID)
            .remove(KEY_SESSION_KEY)
            .commit()
    }

    /**
     * Emits each session stored after subscribing whose key differs from the one before (the
     * preferences report only changed values, on the main thread); a clear emits nothing.
     */
    fun observe(): Observable<Session> = Observable.create { emitter ->
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_SESSION_KEY) {
                get()?.let { emitter.onNext(it) }
            }
        }
        // The listener reacts only to the session key; by then the whole commit is applied, so get
        // sees the matching user and device.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // Disposing the subscription unregisters the listener, so a finished subscription stops
        // receiving preference changes.
        emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    companion object {
        /**
         * These key names are what is stored on disk; renaming one makes sessions saved under the
         * old name unreadable.
         */
        private const val KEY_USER_ID = "session_user_id"
        private const val KEY_DEVICE_ID = "session_device_id"
        private const val KEY_SESSION_KEY = "session_key"
    }
}
