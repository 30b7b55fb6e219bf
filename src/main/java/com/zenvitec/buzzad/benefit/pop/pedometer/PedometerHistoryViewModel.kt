/*
 * Keeps the history screen's step figures in LiveData and recomputes all of them whenever a step
 * event arrives. Each update takes one snapshot of the stored per-day history, turns it into 7-day
 * and 30-day lists with their sums, and publishes today's count from the event. The ad loading
 * comes from PedometerAdViewModel. The step subscription lives until onCleared.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The pedometer's history: today's steps, and each day's steps of the last 7 and 30 days (oldest
 * first, today last, 0 for a day without a count) with their sums, kept up to date at each step.
 */
class PedometerHistoryViewModel(
    private val popUnitId: String,
    adLoader: NativeAdLoader,
) : PedometerAdViewModel(adLoader) {
    val step = MutableLiveData<Long>()
    val stepHistoryWeek = MutableLiveData<List<Long>>()
    val stepHistoryMonth = MutableLiveData<List<Long>>()
    val stepCountWeek = MutableLiveData<Long>()
    val stepCountMonth = MutableLiveData<Long>()

    /** The kept days' steps, by ISO date. */
    val stepHistory: Map<String, Long> get() = BuzzAdPopPedometer.getStepHistory()

    private val disposables = CompositeDisposable()

    /**
     * Fills every field once from the current count, so the screen has values before the first
     * step. It then recomputes on each PedometerStepEvent, switched to the main thread because
     * update sets LiveData values.
     */
    init {
        update(BuzzAdPopPedometer.getStepCount())
        disposables.add(
            RxBus.register(PedometerStepEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { update(it.count) }
        )
    }

    /**
     * Reads stepHistory once, so the week and the month are built from the same snapshot. Each sum
     * totals only its own list. Today's slot comes from the history map and not from todaySteps,
     * so it is 0 while today has no entry.
     */
    private fun update(todaySteps: Long) {
        val history = stepHistory
        val week = lastDays(history, 7)
        val month = lastDays(history, 30)
        step.value = todaySteps
        stepHistoryWeek.value = week
        stepHistoryMonth.value = month
        stepCountWeek.value = week.sum()
        stepCountMonth.value = month.sum()
    }

    /**
     * For days = 7, daysAgo runs 6, 5, … 0. The first element is the date six days back and the
     * last is today. Each date is formatted as yyyy-MM-dd with Locale.US to match the history
     * keys, and a missing key counts as 0L.
     */
    private fun lastDays(history: Map<String, Long>, days: Int): List<Long> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return (days - 1 downTo 0).map { daysAgo ->
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
            history[format.format(day.time)] ?: 0L
        }
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        PopNavigator().launchUri(context, Uri.parse(tutorialUrl), popUnitId, popEventSession)
    }

    /**
     * Disposes the step subscription, so the bus no longer calls update on a cleared model.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
