/*
 * Keeps every push setting in the PreferenceStore under the companion's keys, so the values
 * outlast the process, and any instance over the same store sees them. fetchPushHoursOption
 * refreshes the offered hours and each hour's message from the server, and needToFetch says when
 * that is due. needToNotify with setLastNotifiedAt lets a caller push at most once in each chosen
 * hour, and needToClearNotification says when the last push is an hour old.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import com.zenvitec.lib.BuzzLog
import okhttp3.OkHttpClient
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The push settings of the app: whether the user registered, the hours offered (fetched from the
 * component's server for the push unit, with what each hour's push says) and the hours chosen,
 * and when the last push went out.
 */
class PushRepository(private val store: PreferenceStore, private val pushHourParser: PushHourParser) {

    /**
     * Both callbacks run on the main thread, and on success they run after the store has been
     * written.
     */
    interface OnFetchResultListener {
        fun onFetchSuccess()
        fun onFetchFail()
    }

    val pushRemoteConfig: PushRemoteConfig?
        get() = store.get(KEY_REMOTE_CONFIG, PushRemoteConfig::class.java)

    /**
     * An unset value counts as not registered.
     */
    fun isPushEnabled(): Boolean = store.get(KEY_ENABLED, Boolean::class.java) == true

    fun setPushEnabled(enabled: Boolean) {
        store.set(KEY_ENABLED, enabled)
    }

    /** Never fetched, or fetched a day ago or more. */
    fun needToFetch(): Boolean {
        val fetchedAt = store.get(KEY_FETCHED_AT, Long::class.java) ?: return true
        // For example, a fetch 23 hours ago gives false and one 24 hours ago gives true. A stored
        // time later than now gives false until a day has passed after it.
        return System.currentTimeMillis() - fetchedAt >= TimeUnit.DAYS.toMillis(1)
    }

    /** Fetches the push unit's hours and pushes off the main thread; the listener hears on it. */
    fun fetchPushHoursOption(activity: Activity, listener: OnFetchResultListener) {
        // Read on the calling thread, before the work moves to the executor.
        val unitId = BuzzAdBenefitBase.getInstance().config.pushConfig?.unitId
        // A single-thread executor in the companion, so fetches from every instance run one at a
        // time, in order.
        executor.execute {
            val fetched = try {
                // A blocking HTTP call. A failed request, a missing field or a wrong JSON type all
                // end up in the catch.
                val answer = JsonHttp.get(httpClient, JsonHttp.url("/api/v1/push", mapOf("unit_id" to unitId)))
                val hours = pushHourParser.parse(answer.getString("push_hours"))
                val pushes = answer.getJSONArray("pushes")
                val entries = (0 until pushes.length()).map { i ->
                    val push = pushes.getJSONObject(i)
                    // optString gives "" for a missing icon, and that becomes null too, so callers
                    // test only for null.
                    PushRemoteConfigEntry(push.getInt("hour"), push.getString("title"), push.getString("message"), push.optString("icon").ifEmpty { null })
                }
                // These writes happen only after the whole answer has been parsed, so a bad answer
                // leaves the stored hours, config and fetch time as they were, and needToFetch
                // keeps its earlier answer.
                store.set(KEY_HOURS_OPTION, hours)
                store.set(KEY_REMOTE_CONFIG, PushRemoteConfig(entries))
                store.set(KEY_FETCHED_AT, System.currentTimeMillis())
                true
            } catch (e: Exception) {
                BuzzLog.e(TAG, "Failed to fetch the push hours", e)
                false
            }
            // The listener is posted to the main looper whatever the outcome.
            mainHandler.post {
                if (fetched) listener.onFetchSuccess() else listener.onFetchFail()
            }
        }
    }

    /** The hours offered: the fetched ones, or the default ones before any fetch. */
    fun getPushHoursOption(): List<Int> =
        store.get(KEY_HOURS_OPTION, Array<Int>::class.java)?.toList() ?: DEFAULT_HOURS_OPTION

    /**
     * If nothing was chosen this gives an empty list, which makes needToNotify return false.
     */
    fun getPushHours(): List<Int> = store.get(KEY_HOURS, Array<Int>::class.java)?.toList() ?: emptyList()

    fun setPushHours(pushHours: List<Int>) {
        store.set(KEY_HOURS, pushHours)
    }

    fun setLastNotifiedAt() {
        store.set(KEY_LAST_NOTIFIED_AT, System.currentTimeMillis())
    }

    /** Registered, this hour is one the user chose, and no push went out in it yet. */
    fun needToNotify(): Boolean {
        if (!isPushEnabled()) return false
        val now = Calendar.getInstance()
        // Uses the device's local time. With hours [8, 18], 18:40 passes this check and 19:05
        // returns false.
        if (now.get(Calendar.HOUR_OF_DAY) !in getPushHours()) return false
        val last = store.get(KEY_LAST_NOTIFIED_AT, Long::class.java) ?: return true
        // For example, at 18:40 hourStart is 18:00:00.000 today, so a last push at 17:55 gives
        // true and one at 18:10 gives false.
        val hourStart = (now.clone() as Calendar).apply {
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return last < hourStart.timeInMillis
    }

    /** A push went out, and an hour or more ago. */
    fun needToClearNotification(): Boolean {
        val last = store.get(KEY_LAST_NOTIFIED_AT, Long::class.java) ?: return false
        // For example, after a push at 18:10 this is true from 19:10 on; with no push ever sent it
        // is false.
        return System.currentTimeMillis() - last >= TimeUnit.HOURS.toMillis(1)
    }

    private companion object {
        const val TAG = "PushRepository"
        const val KEY_ENABLED = "push-enabled"
        const val KEY_FETCHED_AT = "push-hours-fetched-at"
        const val KEY_HOURS_OPTION = "push-hours-option"
        const val KEY_HOURS = "push-hours"
        const val KEY_REMOTE_CONFIG = "push-remote-config"
        const val KEY_LAST_NOTIFIED_AT = "push-last-notified-at"
        val DEFAULT_HOURS_OPTION = listOf(8, 12, 18, 21)
        /**
         * These live in the companion, so every PushRepository shares one HTTP client, one worker
         * thread and one main-thread handler for the life of the process.
         */
        val httpClient = OkHttpClient()
        val executor = Executors.newSingleThreadExecutor()
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
