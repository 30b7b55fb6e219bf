/*
 * Runs as a WorkManager worker that starts a foreground service picked by class name from the
 * input data, or the default pop control service otherwise.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

class BackgroundServiceStartWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        const val TAG = "BackgroundServiceStartWorker"

        const val KEY_SERVICE_CLASS_NAME = "com.zenvitec.buzzad.benefit.pop.BackgroundServiceStartWorker.KEY_SERVICE_CLASS_NAME"
    }

    override fun doWork(): Result {
        val serviceClassName = inputData.getString(KEY_SERVICE_CLASS_NAME)
        val serviceClass = resolveServiceClass(serviceClassName, PopConfig.DEFAULT_POP_CONTROL_SERVICE_CLASS)

        ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, serviceClass))
        // Reports success as soon as the start is requested, without waiting for the service to
        // run.
        return Result.success()
    }

    /**
     * Only ClassNotFoundException falls back to defaultClass. The cast is unchecked, so a class
     * that is found is returned as it is.
     */
    private fun <T> resolveServiceClass(className: String?, defaultClass: Class<T>): Class<T> {
        return try {
            @Suppress("UNCHECKED_CAST")
            Class.forName(className) as Class<T>
        } catch (ignored: ClassNotFoundException) {
            defaultClass
        }
    }
}
