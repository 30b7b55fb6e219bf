package com.zenvitec.lib.errortracker

import android.content.Context
import com.zenvitec.lib.errortracker.android.core.AndroidLogger
import com.zenvitec.lib.errortracker.android.core.DefaultAndroidEventProcessor
import io.sentry.android.core.h0
import java.io.File
import q.c.b3
import q.c.e3
import q.c.f1
import q.c.g1
import q.c.i4
import q.c.n3
import q.c.o1
import q.c.s3
import q.c.s4.d
import q.c.u4.h_2

class BuzzSentryOptionsConfigurator(
        private val context: Context,
        private val dsn: String,
        private val logger: o1 = AndroidLogger()
) {
    fun configureForInit(options: s3) {
        // The real dsn is applied only in createConfiguredOptions, never to options passed here.
        options.setDsn("")
    }

    fun createConfiguredOptions() =
            s3().also { options ->
                options.setLogger(logger)

                configureCache(context, options)

                addAndroidEventProcessor(context, options)

                installBeforeSend(options)

                val providerOptions = f1.f(h_2.a(), logger)
                providerOptions.D(dsn)
                providerOptions.F(true)

                // providerOptions, which carry the dsn, are merged in after the cache, processors
                // and beforeSend are set.
                options.merge(providerOptions)
            }

    private fun configureCache(context: Context, options: s3) {
        // Cache lives under the app cache dir, for example <cacheDir>/buzzsentry.
        options.cacheDirPath = File(context.cacheDir, "buzzsentry").absolutePath
        val cacheDirPath = options.cacheDirPath

        // The disk cache is installed only when a path is set, and mkdirs makes sure the folder
        // exists first.
        if (cacheDirPath.isNullOrEmpty().not()) {
            File(options.cacheDirPath).mkdirs()
            options.setEnvelopeDiskCache(d.q(options))
        }

        options.addIntegration(b3(e3 { options.cacheDirPath }))
    }

    private fun addAndroidEventProcessor(context: Context, options: s3) {
        options.addEventProcessor(
                DefaultAndroidEventProcessor(context, i4(), h0(logger))
        )
    }

    // Only events with an exception from a com.zenvitec frame are sent
    private fun installBeforeSend(options: s3) {
        options.setBeforeSend { event, hint -> dropNonZenvitecEvents(event, hint) }
    }

    companion object {
        private fun dropNonZenvitecEvents(event: n3, hint: g1): n3? {
            return if (ExceptionUtils.isZenvitecEvent(event)) event else null
        }
    }
}
