/*
 * Stores events locally on a single worker thread, periodically uploads them to a remote source,
 * and then deletes what was uploaded. Each successful local save pushes a signal into a serialized
 * processor. The pipeline built once in init groups those signals into windows that close after
 * the buffer period or after 500 signals. For each window it purges stale rows, counts the
 * remaining rows and, if there are any, uploads them in batches. Errors at each step are replaced
 * by zero counts or empty lists, so the pipeline keeps running.
 */
package com.zenvitec.bi.data.repository.event

import android.annotation.SuppressLint
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.lib.BuzzLog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

@SuppressLint("CheckResult")
class EventsDataRepository(private val localDataSource: EventsDataSource,
                           private val remoteDataSource: EventsDataSource,
                           private val mapper: EventDataEntityMapper,
                           private val appInfoHolder: AppInfoHolder,
                           instanceName: String
) : EventsRepository {

    private val eventSubject: FlowableProcessor<EventType> = PublishProcessor.create<EventType>().toSerialized()
    private val threadPool: ExecutorService = Executors.newFixedThreadPool(1)
    private var eventProcessor: Disposable

    // buffer period clamped between ten minutes and three hours
    private val bufferPeriodMillis: Long
        get() {
            // For example, a period of 60 seconds gives 60,000 ms, which is raised to 600,000; a
            // period of 20,000 seconds gives 20,000,000 ms, which is cut to 10,800,000. This is
            // read only once in init, so later appInfo changes do not alter the window.
            val appInfo = appInfoHolder.appInfo
            return if (appInfo != null) {
                min(max(MILLISECONDS_IN_TEN_MIN, appInfo.period * 1000L), MILLISECONDS_IN_THREE_HOUR)
            } else {
                MILLISECONDS_IN_TEN_MIN
            }
        }

    init {
        eventProcessor = createEventProcessor(bufferPeriodMillis)
    }

    enum class EventType {
        SaveEvent
    }

    private fun createEventProcessor(period: Long): Disposable {
        return eventSubject
                .buffer(period, TimeUnit.MILLISECONDS, MAX_FETCH_SIZE)
                .flatMapSingle { localDataSource.staleEventsCount.onErrorReturn { 0 } }
                .map {
                    deleteStaleEvent(it)
                }
                .flatMapSingle {
                    localDataSource.eventsCount.onErrorReturn { 0 }
                }
                .filter {
                    it > 0
                }
                .concatMapCompletable { eventCounts ->
                    val repeatCount = eventCounts / localDataSource.eventQueryLimit + 1
                    // repeatCount is the count divided by eventQueryLimit plus one, so 250 rows
                    // with a limit of 100 give 3 passes. Each pass re-reads local events, sends
                    // them to the remote source, and deletes only the list the remote returns, so
                    // a failed upload deletes nothing for that pass.
                    Flowable.range(0, repeatCount)
                            .concatMapCompletable {
                                localDataSource.events.onErrorReturn { listOf() }
                                        .flatMap {
                                            remoteDataSource.saveEvents(it).onErrorReturn { listOf() }
                                        }
                                        .observeOn(Schedulers.from(threadPool))
                                        .flatMapCompletable {
                                            localDataSource.deleteEvents(it).onErrorComplete()
                                        }
                            }
                }
                .subscribe({
                    // no-op
                }, {
                    // no-op
                })
    }

    /**
     * remove stale events from local database
     */
    fun deleteStaleEvent(staleEventsCount: Int) {
        // The count is rounded up: 250 stale rows with a limit of 100 give 3 deleteStaleEvents
        // calls, and 0 gives none. The subscription is not awaited, so the calling pipeline may
        // move on to counting before these deletions finish.
        var repeatCount = staleEventsCount / localDataSource.eventQueryLimit

        if (staleEventsCount % localDataSource.eventQueryLimit != 0) {
            repeatCount++
        }

        Flowable.range(0, repeatCount)
                .flatMapCompletable {
                    localDataSource.deleteStaleEvents()
                }
                .subscribe({
                    // no-op
                }, {
                    // no-op
                })
    }

    override fun saveEvent(event: Event) {
        // Events the mapper cannot turn into EventData are dropped silently. Only a successful
        // write emits a signal; a failed write is just logged.
        val data = mapper.transform(event) ?: return
        localDataSource.saveEvents(setOf(data))
                .subscribeOn(Schedulers.from(threadPool))
                .subscribe({
                    eventSubject.onNext(EventType.SaveEvent)
                }, {
                    BuzzLog.w(TAG, "Failed to save the event.", it)
                })
    }

    companion object {

        private const val TAG = "EventsDataRepository"
        private const val MAX_FETCH_SIZE = 500
        private val MILLISECONDS_IN_TEN_MIN = TimeUnit.MINUTES.toMillis(10L)
        private val MILLISECONDS_IN_THREE_HOUR = TimeUnit.HOURS.toMillis(3L)
    }
}
