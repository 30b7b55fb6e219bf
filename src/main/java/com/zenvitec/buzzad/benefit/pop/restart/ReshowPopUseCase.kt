/*
 * Shows Pop again when the Pop unit is configured and the user has opted in with permission. It
 * returns silently when there is no PopConfig. It fetches the Pop component for the configured
 * unit from the provider registered under "BuzzAdBenefit-pop". If that provider is absent, the
 * resulting IllegalStateException is caught and logged instead of propagating.
 */
package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog

internal class ReshowPopUseCase {
    private val TAG = "ReshowPopUseCase"

    // Shows Pop again right away when it is enabled and has permission.
    fun execute(context: Context) {
        try {
            val unitConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java) ?: return
            val providerMap = Injection.providerMap
            val provider = providerMap["BuzzAdBenefit-pop"] as PopComponentProvider?

            provider ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

            // The component is built for the unit id from PopConfig, not for a caller-supplied id.
            val popComponent = provider.getPopComponent(context, unitConfig.unitId)


            if (popComponent.popOptInManager().isPopEnabledAndHasPermission(context)) {
                popComponent.showPopUseCase().showPop()
            }
        } catch (e: IllegalStateException) {
            BuzzLog.e(TAG, e)
        }
    }
}
