/*
 * Supplies the Potto feature's dependencies from the pop unit's configuration. providePottoConfig
 * finds the PopConfig registered for the pop unit id and takes its pottoConfig.
 * providePottoAdLoader builds its NativeAdLoader from that config's unit id, so it needs the
 * lookup to succeed. A separate Retrofit instance targets the lottery server URL, and
 * PottoBindingModule puts PottoViewModel into a ViewModel map keyed by its class.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.dagger.base.ViewModelKey
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lottery.di.LotteryHttpClient

object PottoModule {
    @PottoAdLoader
    fun providePottoAdLoader(pottoConfig: PottoConfig) = NativeAdLoader(pottoConfig.unitId)

    /**
     * Throws IllegalStateException with the given message when no PopConfig exists for the unit id
     * or when its pottoConfig is null.
     */
    fun providePottoConfig(
        @PopUnitId popUnitId: String,
        config: BuzzAdBenefitBaseConfig
    ): PottoConfig = checkNotNull(
        config.getUnitConfig(
            popUnitId,
            PopConfig::class.java
        )?.pottoConfig
    ) { "Add PopConfig to BuzzAdBenefit and potto unit id must not be null to use Potto module" }

    @LotteryHttpClient
    fun provideLotteryRetrofit(context: Context) =
        RetrofitFactory.create(context, ServerUrlSettings.get(ServerDomain.LOTTERY).url)

    abstract class PottoBindingModule {
        @ViewModelKey(PottoViewModel::class)
        abstract fun providePottoViewModel(pottoViewModel: PottoViewModel): ViewModel
    }
}
