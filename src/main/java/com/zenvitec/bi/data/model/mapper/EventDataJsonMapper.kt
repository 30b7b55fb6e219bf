/*
 * Builds one JSON object per event, in the collection's iteration order, and puts each into a new
 * array. An empty collection gives an empty array.
 */
package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns kept events into the JSON array of an upload: each with its type, name, creation time
 * and, where set, unit id and attributes.
 */
class EventDataJsonMapper {
    @Throws(JSONException::class)
    fun transform(events: Collection<EventData>): JSONArray {
        val array = JSONArray()
        for (event in events) {
            val json = JSONObject()
            json.put("type", event.type)
            json.put("name", event.name)
            json.put("created_at", event.createdAtString)
            event.unitId?.let { json.put("unit_id", it) }
            // The attributes are stored as text and parsed back here, so text that is not a JSON
            // object throws JSONException for the whole batch.
            event.attributes?.let { json.put("attributes", JSONObject(it)) }
            array.put(json)
        }
        return array
    }
}
