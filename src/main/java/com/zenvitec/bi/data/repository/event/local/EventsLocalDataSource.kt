/*
 * Adapts the DAO to the events data source contract, splitting stored events by age at a cutoff of
 * one day before the current time. Fetches and stale deletions are capped at MAX_EVENTS_COUNT rows
 * per call, so the caller can page through a backlog by deleting what it sent and fetching again.
 */
package com.zenvitec.bi.data.repository.event.local

import android.text.format.DateUtils
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single

internal class EventsLocalDataSource(private val dao: EventsDao, private val eventFilter: EventFilter) : EventsDataSource {

    companion object {
        const val TAG = "EventsLocalDataSource"

        /**
         * Serves as the row cap for both a single fetch and a single stale-deletion batch.
         */
        const val MAX_EVENTS_COUNT = 900
    }

    /**
     * The cutoff is recomputed on each access, so a count and a later fetch may split events at
     * slightly different moments.
     */
    override val eventsCount: Single<Int> get() {
        val cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        return dao.getEventsCount(cutoff)
    }

    /**
     * Only the filtered events are inserted, yet the emitted collection is the original input,
     * including anything the filter removed.
     */
    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>>
            = dao.insertEvent(eventFilter.filterOut(events))
            .toSingle { events }

    override val events: Single<List<EventData>> get() {
        val cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        return dao.getEvents(cutoff, MAX_EVENTS_COUNT)
    }

    override val staleEventsCount: Single<Int> get() {
        val cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        return dao.getStaleEventsCount(cutoff)
    }

    override fun deleteEvents(events: Collection<EventData>): Completable {
        return dao.deleteEvents(events.map(EventData::id))
    }

    /**
     * Removes at most 900 stale rows per call; a backlog of 2000 needs three calls to clear.
     */
    override fun deleteStaleEvents(): Completable {
        val cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        return dao.deleteStaleEvents(cutoff, eventQueryLimit)
    }

    override val eventQueryLimit: Int get() {
        return MAX_EVENTS_COUNT
    }
}
