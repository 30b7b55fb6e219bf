/*
 * activate is a deferred chain: it checks, fetches and saves the milestones on an io thread, then
 * starts the counter on the main thread. The saved unit survives restarts, and startIfActivated
 * brings counting back. appContext and pedometer are set only by start, so reads that need them
 * return empty results until start has run in this process. Reward flags are kept per day and step
 * in the same preferences, so each milestone can pay once a day.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.Pedometer
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pop's pedometer: once activated for a unit (with the activity-recognition permission and a
 * step counter), it counts the day's steps and tells each count on the RxBus. The unit's
 * milestones (steps and points) come from the component's server; a milestone the day's steps
 * reached gives its points once, on the server's word.
 */
object BuzzAdPopPedometer {
    private const val TAG = "BuzzAdPopPedometer"
    private const val PREFERENCES_NAME = "com.zenvitec.buzzad.benefit.pop.pedometer"
    private const val KEY_ACTIVATED_UNIT = "activated-unit"
    private const val KEY_MILESTONES = "milestones"
    /**
     * Prefix of the per-reward flag; the full key is this prefix, then today, a dash and the
     * milestone's step.
     */
    private const val KEY_REWARDED = "rewarded-"

    private val httpClient = OkHttpClient()
    /**
     * Set by start and cleared by deactivate; isActivated, getMilestones and requestReward depend
     * on it.
     */
    private var appContext: Context? = null
    private var pedometer: Pedometer? = null
    private val stepListener = Pedometer.StepListener { RxBus.publish(PedometerStepEvent(it)) }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Before Android Q this permission needs no runtime grant, so the check returns true there.
     */
    @JvmStatic
    fun hasPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED

    /** Fetches the unit's milestones and starts counting; fails without the permission or a step counter. */
    @JvmStatic
    fun activate(context: Context, unitId: String): Completable {
        val appContext = context.applicationContext
        // Nothing runs until the Completable is subscribed. A failed check or request fails it
        // before anything is saved, and start runs only on completion.
        return Completable.fromAction {
            check(hasPermission(appContext)) { "The activity-recognition permission is not granted" }
            check(Pedometer(appContext).hasStepCounter()) { "The device has no step counter" }
            val answer = JsonHttp.get(httpClient, JsonHttp.url("/api/v1/pedometer/milestones", mapOf("unit_id" to unitId)))
            // The milestones are saved as the array's JSON text together with the unit, so both
            // exist only after a successful fetch.
            preferences(appContext).edit()
                .putString(KEY_MILESTONES, answer.getJSONArray("milestones").toString())
                .putString(KEY_ACTIVATED_UNIT, unitId)
                .apply()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { start(appContext) }
    }

    /** Starts counting again where the pedometer was activated before (e.g. after the app restarted). */
    @JvmStatic
    fun startIfActivated(context: Context) {
        // Reads the saved unit rather than appContext, which is still null before any start in
        // this process.
        if (preferences(context.applicationContext).getString(KEY_ACTIVATED_UNIT, null) != null) {
            start(context.applicationContext)
        }
    }

    private fun start(context: Context) {
        appContext = context
        // Only one counter and listener exist: a repeated start does not register stepListener
        // twice.
        if (pedometer == null) {
            pedometer = Pedometer(context).also {
                it.addStepListener(stepListener)
                it.start()
            }
        }
    }

    @JvmStatic
    fun deactivate(context: Context) {
        // Only the activated unit is removed; the saved milestones and reward flags stay in the
        // preferences.
        pedometer?.stop()
        pedometer = null
        appContext = null
        preferences(context.applicationContext).edit().remove(KEY_ACTIVATED_UNIT).apply()
    }

    /**
     * False until start has run in this process, even if a unit is saved.
     */
    @JvmStatic
    fun isActivated(): Boolean = appContext?.let { preferences(it).getString(KEY_ACTIVATED_UNIT, null) } != null

    /** Today's steps. */
    @JvmStatic
    fun getStepCount(): Long = pedometer?.getTodaySteps() ?: 0L

    /** The kept days' steps, by ISO date. */
    @JvmStatic
    fun getStepHistory(): Map<String, Long> = pedometer?.getHistory() ?: emptyMap()

    /** The unit's milestones as today's steps stand, fewest steps first. */
    @JvmStatic
    fun getMilestones(): List<Milestone> {
        val context = appContext ?: return emptyList()
        val preferences = preferences(context)
        // A missing entry parses as an empty array and gives no milestones.
        val saved = JSONArray(preferences.getString(KEY_MILESTONES, "[]"))
        val steps = getStepCount()
        val today = Pedometer.today()
        // Sorted by step after mapping. With milestones of 3000, 5000 and 10000 and 6000 steps
        // today, the target is 10000, and the first unrewarded of 3000 and 5000 is the rewardable
        // one.
        return (0 until saved.length()).map { saved.getJSONObject(it) }
            .map { goal ->
                val step = goal.getLong("step")
                // A milestone is reached when today's steps are at least its step, so 5000 steps
                // reach a 5000-step milestone. rewarded reads today's flag for that step.
                Milestone(step, goal.getInt("point"), steps >= step, preferences.getBoolean("$KEY_REWARDED$today-$step", false))
            }
            .sortedBy { it.step }
    }

    /** The first milestone today's steps have not reached yet. */
    @JvmStatic
    fun getTargetMilestone(): Milestone? = getMilestones().firstOrNull { !it.reached }

    /** The first milestone reached whose points were not given yet. */
    @JvmStatic
    fun getRewardableMilestone(): Milestone? = getMilestones().firstOrNull { it.reached && !it.rewarded }

    /** Asks the server for the points of the rewardable milestone; answers that milestone, rewarded, on the main thread. */
    @JvmStatic
    fun requestReward(): Single<Milestone> {
        // Failures found before the request come back as error Singles, not as thrown exceptions.
        val context = appContext ?: return Single.error(IllegalStateException("The pedometer is not activated"))
        val milestone = getRewardableMilestone() ?: return Single.error(IllegalStateException("No milestone to reward"))
        val unitId = preferences(context).getString(KEY_ACTIVATED_UNIT, null)
        // The date, the steps and the milestone are fixed when requestReward is called, not when
        // the Single is subscribed.
        val today = Pedometer.today()
        val steps = getStepCount()
        // Runs on an io thread and answers on the main thread. Errors are logged and still passed
        // on to the subscriber.
        return Single.fromCallable {
            val answer: JSONObject = JsonHttp.post(
                httpClient,
                JsonHttp.url("/api/v1/pedometer/rewards"),
                mapOf(
                    "unit_id" to unitId,
                    "user_id" to BuzzAdBenefit.getUserProfile()?.userId,
                    "date" to today,
                    "steps" to steps,
                    "milestone_step" to milestone.step,
                ),
            )
            // The flag is written only after the request returns without throwing, so a failed
            // request leaves the milestone rewardable.
            preferences(context).edit().putBoolean("$KEY_REWARDED$today-${milestone.step}", true).apply()
            // The server's point is used when its answer has one; otherwise the milestone keeps
            // its own point.
            milestone.copy(point = answer.optInt("point", milestone.point), rewarded = true)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { BuzzLog.e(TAG, "The milestone's reward was refused", it) }
    }
}
