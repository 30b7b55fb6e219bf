/*
 * Builds the Sentry options the error tracker's hub is created from, and supplies the callback
 * applied to options during global SDK init. createConfiguredOptions sets the logger, an on-disk
 * envelope cache with an integration that sends cached envelopes, an Android event processor and a
 * beforeSend filter. It then merges in properties-provider options that carry the constructor's
 * DSN and enable the uncaught exception handler.
 */
package com.zenvitec.lib.errortracker

import android.content.Context
import com.zenvitec.lib.errortracker.android.core.DefaultAndroidEventProcessor
import io.sentry.ExternalOptions
import io.sentry.Hint
import io.sentry.ILogger
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration
import io.sentry.SendFireAndForgetEnvelopeSender
import io.sentry.SentryEvent
import io.sentry.SentryExecutorService
import io.sentry.SentryOptions
import io.sentry.android.core.AndroidLogger
import io.sentry.android.core.BuildInfoProvider
import io.sentry.cache.EnvelopeCache
import io.sentry.config.PropertiesProviderFactory
import java.io.File

class BuzzSentryOptionsConfigurator(
        private val context: Context,
        private val dsn: String,
        private val logger: ILogger = AndroidLogger()
) {
    fun configureForInit(options: SentryOptions) {
        // Only the options passed in are changed, and the constructor's DSN goes solely into
        // createConfiguredOptions.
        options.setDsn("")
    }

    fun createConfiguredOptions() =
            SentryOptions().also { options ->
                options.setLogger(logger)

                configureCache(context, options)

                addAndroidEventProcessor(context, options)

                installBeforeSend(options)

                // Provider values are gathered separately, the DSN and handler flag are set on
                // them, and merge applies them to the options built above.
                val providerOptions = ExternalOptions.from(PropertiesProviderFactory.create(), logger)
                providerOptions.setDsn(dsn)
                providerOptions.setEnableUncaughtExceptionHandler(true)

                options.merge(providerOptions)
            }

    private fun configureCache(context: Context, options: SentryOptions) {
        // Cached envelopes go in a buzzsentry folder inside the app cache directory, and the
        // sender's lambda below reads the path each time it is called.
        options.cacheDirPath = File(context.cacheDir, "buzzsentry").absolutePath
        val cacheDirPath = options.cacheDirPath

        if (cacheDirPath.isNullOrEmpty().not()) {
            File(options.cacheDirPath).mkdirs()
            options.setEnvelopeDiskCache(EnvelopeCache.create(options))
        }

        options.addIntegration(SendCachedEnvelopeFireAndForgetIntegration(SendFireAndForgetEnvelopeSender { options.cacheDirPath }))
    }

    private fun addAndroidEventProcessor(context: Context, options: SentryOptions) {
        options.addEventProcessor(
                DefaultAndroidEventProcessor(context, SentryExecutorService(), BuildInfoProvider(logger))
        )
    }

    // Only events with an exception from a com.zenvitec frame are sent
    private fun installBeforeSend(options: SentryOptions) {
        options.setBeforeSend { event, hint -> dropNonZenvitecEvents(event, hint) }
    }

    companion object {
        private fun dropNonZenvitecEvents(event: SentryEvent, hint: Hint): SentryEvent? {
            // Returning null from beforeSend makes Sentry discard the event, and the hint is not
            // consulted.
            return if (ExceptionUtils.isZenvitecEvent(event)) event else null
        }
    }
}
