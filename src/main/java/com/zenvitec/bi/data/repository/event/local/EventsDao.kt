/*
 * Declares the Room queries over the events table, exposed as RxJava types that run only on
 * subscription. Rows from the cutoff onward count as fresh and older ones as stale, with every
 * selection ordered by ascending id.
 */
package com.zenvitec.bi.data.repository.event.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenvitec.bi.data.model.EventData
import io.reactivex.Completable
import io.reactivex.Single

@Dao
internal interface EventsDao {

    /**
     * A row that conflicts on a key is skipped silently, so re-saving an event already stored
     * neither fails nor overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertEvent(events: Collection<EventData>): Completable

    @Query("SELECT * FROM events WHERE created_at >= :cutoff ORDER BY id LIMIT :limit")
    fun getEvents(cutoff: Long, limit: Int): Single<List<EventData>>

    @Query("DELETE FROM events WHERE id IN (:ids)")
    fun deleteEvents(ids: List<Int>): Completable

    /**
     * The subquery caps one call at the limit, deleting the stale rows with the lowest ids first.
     */
    @Query("DELETE FROM events WHERE id IN (SELECT id FROM events WHERE created_at < :cutoff ORDER BY id LIMIT :limit)")
    fun deleteStaleEvents(cutoff: Long, limit: Int): Completable

    @Query("SELECT COUNT(*) FROM events WHERE created_at >= :cutoff")
    fun getEventsCount(cutoff: Long): Single<Int>

    @Query("SELECT COUNT(*) FROM events WHERE created_at < :cutoff")
    fun getStaleEventsCount(cutoff: Long): Single<Int>
}
