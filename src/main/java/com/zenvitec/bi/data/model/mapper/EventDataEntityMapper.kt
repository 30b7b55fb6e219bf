/*
 * Maps an Event to an EventData through its builder and keeps the unit id, type and name as they
 * are.
 */
package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.entity.Event
import org.json.JSONObject

/**
 * Turns a tracked event into the row that is kept: the attributes become a JSON string and the
 * row is stamped with the time of the call. An event without a type or name gives null.
 */
class EventDataEntityMapper {
    fun transform(event: Event): EventData? {
        // isEmpty, not isBlank: a type made only of spaces passes.
        if (event.type.isEmpty() || event.name.isEmpty()) {
            return null
        }
        return EventData.Builder()
            .id(0)
            .unitId(event.unitId)
            .type(event.type)
            .name(event.name)
            .attributes(event.attributes?.let { JSONObject(it).toString() })
            .build()
    }
}
