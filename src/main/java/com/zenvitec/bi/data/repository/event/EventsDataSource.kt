/*
 * Declares the reactive operations the repository needs from both the local and the remote event
 * stores.
 */
package com.zenvitec.bi.data.repository.event

import com.zenvitec.bi.data.model.EventData
import io.reactivex.Completable
import io.reactivex.Single

interface EventsDataSource {
    /**
     * The repository deletes from local storage exactly the collection that a remote save returns.
     */
    fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>>
    fun deleteEvents(events: Collection<EventData>): Completable
    fun deleteStaleEvents(): Completable
    val events: Single<List<EventData>>

    val eventQueryLimit: Int

    val eventsCount: Single<Int>

    val staleEventsCount: Single<Int>

    interface OnEventsSavedListener {
        fun onEventsSaved(events: Collection<EventData>)
        fun onFailure(throwable: Throwable)
    }
}
