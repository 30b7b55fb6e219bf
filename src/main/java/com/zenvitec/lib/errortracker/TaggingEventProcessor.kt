package com.zenvitec.lib.errortracker

import io.sentry.protocol.v_2
import q.c.e1
import q.c.f3
import q.c.g1
import q.c.n3
import q.c.z2

class TaggingEventProcessor : e1 {
    private val tags: MutableMap<String, String> = HashMap()

    // Writes every stored tag to the scope
    private fun flushTags() {
        tags.forEach { (key: String, value: String) ->
            f3.e { scope: z2 -> applyTag(key, value, scope) }
        }
    }

    fun addTag(key: String, value: String) {
        // Re-adding a key overwrites its value, and tags are never removed.
        tags[key] = value
    }

    /**
     * Stored tags go to the scope on each event and transaction, which pass through unmodified.
     */
    override fun process(event: n3, hint: g1): n3 {
        flushTags()
        return event
    }

    override fun process(transaction: v_2, hint: g1): v_2 {
        flushTags()
        return transaction
    }

    companion object {
        private fun applyTag(key: String, value: String, scope: z2) {
            scope.s(key, value)
        }
    }
}
