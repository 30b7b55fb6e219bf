package com.zenvitec.lib.errortracker

import android.content.Context
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.Hub
import io.sentry.IHub
import io.sentry.NoOpHub
import io.sentry.NoOpLogger
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid

class BuzzErrorTracker(context: Context, dsn: String) {
    private val taggingEventProcessor = TaggingEventProcessor()
    private val hub: IHub

    init {
        val logger = NoOpLogger.getInstance()
        val configurator = BuzzSentryOptionsConfigurator(context, dsn, logger)

        // The SentryAndroid.init setup runs only when the current hub is the no-op hub. Either way,
        // the hub below is still built.
        if (Sentry.getCurrentHub() == NoOpHub.getInstance()) {
            SentryAndroid.init(context) { options -> configureOptions(configurator, options) }
        }

        val options = configurator.createConfiguredOptions()
        // Integrations and the tag processor are registered on this hub only after it is built
        // from the configured options.
        // Sentry's Hub needs a DSN: with none nothing is sent, and the tracker keeps the no-op hub.
        hub = if (dsn.isEmpty()) NoOpHub.getInstance() else Hub(options)

        registerIntegrations(hub)
        registerEventProcessor(hub)
    }

    fun addTag(key: String, value: String) {
        taggingEventProcessor.addTag(key, value)
    }

    private fun registerIntegrations(hub: IHub) {
        // Each integration listed in the hub's options receives both this hub and those same
        // options.
        for (integration in hub.options.integrations) {
            integration.register(hub, hub.options)
        }
    }

    private fun registerEventProcessor(hub: IHub) {
        hub.options.addEventProcessor(taggingEventProcessor)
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
