/*
 * Starts the Pop control service when it is not already running. execute checks
 * BuzzAdPop.isPopControlServiceRunning, then restartPopControlService reads PopConfig. When
 * restart is true, it also requires Pop to be enabled and permitted. The service is started as a
 * foreground service. If that call throws, a one-time WorkManager job carrying the service class
 * name is enqueued instead.
 */
package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.BackgroundServiceStartWorker
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog

internal class StartServiceUseCase {
    private val TAG = "RestartServiceUseCase"
    private fun startService(context: Context, serviceIntent: Intent, popConfig: PopConfig) {
        try {
            // Any Throwable from this call, not only a specific platform exception, sends the
            // start through WorkManager.
            ContextCompat.startForegroundService(context, serviceIntent)
        } catch (t: Throwable) {
            val data = Data.Builder()
                .putString(BackgroundServiceStartWorker.KEY_SERVICE_CLASS_NAME, popConfig.popControlServiceClass.name)
                .build()

            // The request is expedited when quota allows; once quota is used up it runs as
            // ordinary work instead of being rejected.
            val request = OneTimeWorkRequest.Builder(BackgroundServiceStartWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    private fun restartPopControlService(context: Context, restart: Boolean) {
        val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java)
        if (unitConfig == null) {
            BuzzLog.e(TAG, "Can't startPopControlService. PopConfig is null")
            return
        }

        // This is evaluated even when restart is false. A missing provider therefore throws
        // IllegalStateException to the caller regardless of the flag.
        val isPopEnabledAndHasPermission = isPopEnabledAndHasPermission(context, unitConfig.unitId)

        // Only a restart is gated on permission. For example, restart = false with Pop disabled
        // still starts the service.
        if(restart && !isPopEnabledAndHasPermission){
            BuzzLog.e(TAG, "Can't startPopControlService. PopConfig is invalid")
            return
        }

        val serviceIntent = Intent(context, unitConfig.popControlServiceClass)
        BuzzLog.e(TAG, "restartPopControlService!")
        startService(context, serviceIntent, unitConfig)
    }

    /**
     * Looks up the provider under "BuzzAdBenefit-pop" and asks the opt-in manager of the unit's
     * component. There is no try/catch here, unlike ReshowPopUseCase.
     */
    private fun isPopEnabledAndHasPermission(context: Context, unitId: String): Boolean {
        val providerMap = Injection.providerMap
        val provider = providerMap["BuzzAdBenefit-pop"] as PopComponentProvider?

        provider ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        val popComponent = provider.getPopComponent(context, unitId)

        return popComponent.popOptInManager().isPopEnabledAndHasPermission(context)
    }

    @JvmOverloads
    fun execute(context: Context, restart: Boolean = false) {
        // The running check is called once for this log and again below, so the two results can
        // differ.
        BuzzLog.d(TAG, "startPopControlServiceIfNeeded isPopControlServiceRunning = ${BuzzAdPop.isPopControlServiceRunning(context)}")

        if (!BuzzAdPop.isPopControlServiceRunning(context)) {
            restartPopControlService(context, restart)
        }
    }
}
