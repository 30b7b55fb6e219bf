/*
 * Attaches key-value tags to everything sent through a hub that registers this processor. Tags
 * accumulate through addTag. On each processed event or transaction they are first written to the
 * global Sentry scope, then set directly on the item itself.
 */
package com.zenvitec.lib.errortracker

import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.Scope
import io.sentry.SentryBaseEvent
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.protocol.SentryTransaction

class TaggingEventProcessor : EventProcessor {
    /**
     * A repeated key replaces its earlier value, and tags are never removed.
     */
    private val tags: MutableMap<String, String> = HashMap()

    // Writes every stored tag to the scope
    private fun flushTags() {
        // Each tag makes its own configureScope call on the global Sentry hub, which need not be
        // the hub running this processor.
        tags.forEach { (key: String, value: String) ->
            Sentry.configureScope { scope: Scope -> applyTag(key, value, scope) }
        }
    }

    private fun applyTags(event: SentryBaseEvent) {
        tags.forEach { (key: String, value: String) -> event.setTag(key, value) }
    }

    fun addTag(key: String, value: String) {
        tags[key] = value
    }

    /**
     * Stored tags go to the scope and onto each event and transaction, which otherwise pass through unmodified.
     */
    override fun process(event: SentryEvent, hint: Hint): SentryEvent {
        flushTags()
        applyTags(event)
        return event
    }

    override fun process(transaction: SentryTransaction, hint: Hint): SentryTransaction {
        flushTags()
        applyTags(transaction)
        return transaction
    }

    companion object {
        private fun applyTag(key: String, value: String, scope: Scope) {
            scope.setTag(key, value)
        }
    }
}
