/*
 * Wires the potto's objects by hand: each method builds fresh objects from the PopComponent's unit
 * and the global BuzzAdBenefitBase config. pottoViewModel brings together the config, a new
 * lottery client chain, the state store and the mapper. viewModelFactory hands that view model out
 * on request, and inject gives PottoFragment the factory plus the pop's event tracker.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.lottery.LotteryUseCase
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.di.LotteryModule
import javax.inject.Provider

/**
 * The potto's graph over the pop unit's: the potto config of the pop's PopConfig, the ad loader of
 * its unit, the lottery server's client, and the fields of the potto's screen.
 */
class PottoComponent(context: Context, private val popComponent: PopComponent) {
    private val context = context.applicationContext
    /**
     * This is a getter, so the unit id is read from the pop's config on every use rather than
     * once.
     */
    private val popUnitId get() = popComponent.popConfig().unitId

    fun pottoConfig() = PottoModule.providePottoConfig(popUnitId, BuzzAdBenefitBase.getInstance().config)

    /**
     * Every call builds a new Retrofit and service chain, and nothing here caches them.
     */
    fun lotteryUseCase() = LotteryUseCase(
        LotteryRepositoryImpl(
            LotteryRemoteDataSource(LotteryModule.provideLotteryServiceApi(PottoModule.provideLotteryRetrofit(context)))
        )
    )

    /**
     * pottoConfig() is called twice here, so the view model and its ad loader each get the config
     * from their own call.
     */
    fun pottoViewModel() = PottoViewModel(
        pottoConfig(),
        lotteryUseCase(),
        PottoStateUseCase(context),
        PottoMapper(),
        PottoModule.providePottoAdLoader(pottoConfig()),
        popUnitId
    )

    /**
     * The Provider builds a new PottoViewModel each time the factory asks for one.
     */
    fun viewModelFactory() = ViewModelFactory(mapOf(PottoViewModel::class.java to Provider { pottoViewModel() }))

    /**
     * This must run before the fragment reads viewModelFactory or popEventTracker.
     */
    fun inject(fragment: PottoFragment) {
        fragment.viewModelFactory = viewModelFactory()
        fragment.popEventTracker = popComponent.popEventTracker()
    }
}
