/*
 * Wraps the optional service class from PushConfig. cancelServiceUpdateWork is the one call that
 * acts even when no class is set, since it cancels by work name. Starting, stopping and the
 * periodic work are separate calls that the caller pairs up. The worker gets the class only by
 * name, through its input data, and starts the service again if it is not running.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.service

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.core.utils.PlatformUtils.isServiceRunning
import java.util.concurrent.TimeUnit

/**
 * The push unit's own service (a foreground service with a notification of its own), where the
 * app set one: started when not running, kept up by a periodic work, and stopped. With none set,
 * nothing is done.
 */
class PushServiceUseCase(private val pushServiceClass: Class<out Service>?) {

    fun isServiceStartNeeded(context: Context): Boolean =
        pushServiceClass != null && !isServiceRunning(context, pushServiceClass.name)

    fun startService(context: Context) {
        // Because it is started as a foreground service, the service must call startForeground
        // soon after it starts, or the system stops the app.
        pushServiceClass?.let { ContextCompat.startForegroundService(context, Intent(context, it)) }
    }

    fun stopService(context: Context) {
        pushServiceClass?.let { context.stopService(Intent(context, it)) }
    }

    fun enqueueServiceUpdateWork(context: Context) {
        val serviceClass = pushServiceClass ?: return
        // 15 minutes is the shortest period WorkManager accepts for periodic work.
        val request = PeriodicWorkRequest.Builder(ServiceUpdateWorker::class.java, 15L, TimeUnit.MINUTES)
            .setInputData(Data.Builder().putString(ServiceUpdateWorker.KEY_SERVICE_CLASS_NAME, serviceClass.name).build())
            .build()
        // REPLACE cancels an enqueued work with the same name and puts this one in its place, so
        // repeated calls never leave two copies and always carry the latest class name.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request)
    }

    fun cancelServiceUpdateWork(context: Context) {
        // Cancels by name, so it also cancels work enqueued by another instance.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
    }

    /** Starts the service named in its input where it is not running. */
    class ServiceUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
        override fun doWork(): Result {
            // Work with no class name ends as failed.
            val className = inputData.getString(KEY_SERVICE_CLASS_NAME) ?: return Result.failure()
            if (!isServiceRunning(applicationContext, className)) {
                // Starts the service by class name within the app's own package, because the
                // worker has only the name.
                ContextCompat.startForegroundService(applicationContext, Intent().setClassName(applicationContext, className))
            }
            // Reports success whether or not a start was needed.
            return Result.success()
        }

        companion object {
            const val KEY_SERVICE_CLASS_NAME = "com.zenvitec.buzzad.benefit.presentation.notification.service.KEY_SERVICE_CLASS_NAME"
        }
    }

    companion object {
        private const val WORK_NAME = "com.zenvitec.buzzad.benefit.presentation.notification.service.update"
    }
}
