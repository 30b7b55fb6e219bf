package com.zenvitec.lib.errortracker

import android.content.Context
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.w0
import q.c.f3
import q.c.i1
import q.c.k2
import q.c.l2
import q.c.n1

class BuzzErrorTracker(context: Context, dsn: String) {
    private val taggingEventProcessor = TaggingEventProcessor()
    private val hub: n1

    init {
        val logger = l2.a()
        val configurator = BuzzSentryOptionsConfigurator(context, dsn, logger)

        // The w0.d setup runs only when f3.h() equals k2.a(). Either way, the hub below is still
        // built.
        if (f3.h() == k2.a()) {
            w0.d(context) { options -> configureOptions(configurator, options) }
        }

        val options = configurator.createConfiguredOptions()
        // Integrations and the tag processor are registered on this hub only after it is built
        // from the configured options.
        hub = i1(options)

        registerIntegrations(hub)
        registerEventProcessor(hub)
    }

    fun addTag(key: String, value: String) {
        taggingEventProcessor.addTag(key, value)
    }

    private fun registerIntegrations(hub: n1) {
        // Each integration listed in the hub's options receives both this hub and those same
        // options.
        for (integration in hub.t().integrations) {
            integration.a(hub, hub.t())
        }
    }

    private fun registerEventProcessor(hub: n1) {
        hub.t().addEventProcessor(taggingEventProcessor)
    }

    companion object {
        private fun configureOptions(
            configurator: BuzzSentryOptionsConfigurator,
            options: SentryAndroidOptions
        ) {
            configurator.configureForInit(options)
        }

        @JvmStatic
        fun init(context: Context, sentryDSN: String): BuzzErrorTracker {
            return BuzzErrorTracker(context, sentryDSN)
        }
    }
}
