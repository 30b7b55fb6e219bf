/*
 * Enriches Sentry events and transactions in place and returns the same object. Device and OS
 * contexts are rebuilt for each event that lacks them, so the locale and time zone are the ones
 * current at that moment. The app context is read only once, on a task the constructor starts, and
 * is reused for every later event.
 */
package com.zenvitec.lib.errortracker.android.core

import android.content.Context
import android.os.Build
import io.sentry.EventProcessor
import io.sentry.Hint
import io.sentry.ISentryExecutorService
import io.sentry.SentryBaseEvent
import io.sentry.SentryEvent
import io.sentry.android.core.BuildInfoProvider
import io.sentry.protocol.App
import io.sentry.protocol.Device
import io.sentry.protocol.OperatingSystem
import io.sentry.protocol.SentryTransaction
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Callable
import java.util.concurrent.Future

/**
 * Events and transactions pass through unchanged but for the device, operating system and app
 * contexts they lack, which are filled from the device's build info and the app's package. The
 * package is read once, on the given executor.
 */
class DefaultAndroidEventProcessor(
    context: Context,
    executorService: ISentryExecutorService,
    private val buildInfoProvider: BuildInfoProvider,
) : EventProcessor {
    /**
     * Falls back to the given context when applicationContext is null; otherwise the long-lived
     * application context is held instead of the caller's.
     */
    private val appContext: Context = context.applicationContext ?: context
    /**
     * Submitted at construction, so the package read starts before the first event arrives.
     */
    private val app: Future<App> = executorService.submit(Callable { readApp() })

    override fun process(event: SentryEvent, hint: Hint): SentryEvent {
        addContexts(event)
        return event
    }

    override fun process(transaction: SentryTransaction, hint: Hint): SentryTransaction {
        addContexts(transaction)
        return transaction
    }

    private fun addContexts(event: SentryBaseEvent) {
        val contexts = event.contexts
        // Only absent contexts are filled; a context the caller already set is kept as it is.
        if (contexts.device == null) {
            contexts.setDevice(readDevice())
        }
        if (contexts.operatingSystem == null) {
            contexts.setOperatingSystem(readOperatingSystem())
        }
        if (contexts.app == null) {
            // Blocks until readApp has finished; if readApp threw, get throws an
            // ExecutionException and that exception leaves process.
            contexts.setApp(app.get())
        }
    }

    private fun readDevice(): Device {
        val device = Device()
        device.setManufacturer(buildInfoProvider.manufacturer)
        device.setModel(buildInfoProvider.model)
        device.setSimulator(buildInfoProvider.isEmulator)
        device.setLocale(Locale.getDefault().toString())
        device.setTimezone(TimeZone.getDefault())
        return device
    }

    private fun readOperatingSystem(): OperatingSystem {
        val os = OperatingSystem()
        os.setName("Android")
        os.setVersion(buildInfoProvider.versionRelease)
        os.setBuild(Build.DISPLAY)
        return os
    }

    private fun readApp(): App {
        val packageManager = appContext.packageManager
        // Flags 0 asks for the basic package info with no extra sections.
        val packageInfo = packageManager.getPackageInfo(appContext.packageName, 0)
        val app = App()
        app.setAppIdentifier(appContext.packageName)
        app.setAppName(appContext.applicationInfo.loadLabel(packageManager).toString())
        app.setAppVersion(packageInfo.versionName)
        // The full version code as text; for example, 42 becomes "42".
        app.setAppBuild(packageInfo.longVersionCode.toString())
        return app
    }
}
