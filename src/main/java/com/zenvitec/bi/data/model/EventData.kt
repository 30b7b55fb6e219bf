/*
 * Describes one stored event as a Room row in the events table, indexed by creation time, and
 * supplies a Builder for assembling rows. The Builder's id() also stamps createdAt with the
 * current time, so a createdAt() call only takes effect if it comes after id(). A Builder that
 * gets neither call keeps createdAt at 0.
 */
package com.zenvitec.bi.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Entity(tableName = "events", indices = [Index("created_at")])
data class EventData(@PrimaryKey(autoGenerate = true) val id: Int, @ColumnInfo(name = "unit_id") val unitId: Long?, val type: String?,
                     val name: String?, val attributes: String?, @ColumnInfo(name = "created_at") val createdAt: Long) {

    /**
     * Recomputed on every read with a new formatter and always shown in UTC; for example,
     * createdAt 0 gives 1970-01-01T00:00:00Z.
     */
    val createdAtString: String
        get() {
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            df.timeZone = TimeZone.getTimeZone("UTC")
            return df.format(Date(createdAt))
        }

    class Builder {
        private var eventId: Int = 0
        private var unitId: Long? = null
        private var type: String? = null
        private var name: String? = null
        private var attributes: String? = null
        private var createdAt: Long = 0

        fun id(id: Int): Builder {
            this.eventId = id
            this.createdAt = System.currentTimeMillis()
            return this
        }

        fun unitId(unitId: Long?): Builder {
            // a unit id of 0 is treated as absent
            if (unitId != null && unitId == 0L) {
                this.unitId = null
            } else {
                this.unitId = unitId
            }
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun attributes(attributes: String?): Builder {
            this.attributes = attributes
            return this
        }

        fun createdAt(createdAt: Long): Builder {
            this.createdAt = createdAt
            return this
        }

        /**
         * eventId is passed through unchanged; with the default of 0 and autoGenerate on the key,
         * Room assigns the id on insert.
         */
        fun build(): EventData {
            return EventData(eventId, unitId, type, name, attributes, createdAt)
        }
    }
}
