/*
 * Drops events whose type is in a set that updates replace whole; updates and reads may run on
 * different threads.
 */
package com.zenvitec.bi.data.filter

import com.zenvitec.bi.data.model.EventData
import org.json.JSONArray

/**
 * Leaves out the events whose type the BI server asked not to get. The server names those types
 * in each upload's answer; an answer without the list keeps the last one.
 */
class EventFilter {
    @Volatile
    private var filteringWords: Set<String> = emptySet()

    fun filterOut(events: Collection<EventData>): Collection<EventData> {
        // Read once, so a call uses a single set even if it is replaced meanwhile.
        val words = filteringWords
        if (words.isEmpty()) {
            return events
        }
        return events.filter { it.type !in words }
    }

    fun updateFilteringWords(words: JSONArray?) {
        if (words == null) {
            return
        }
        // An empty array, or one with only empty strings, clears the set, so nothing is dropped.
        filteringWords = (0 until words.length()).map { words.optString(it) }.filter { it.isNotEmpty() }.toSet()
    }
}
