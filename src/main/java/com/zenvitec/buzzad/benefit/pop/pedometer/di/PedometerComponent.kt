/*
 * Builds the pedometer screens' dependencies from a PopComponent. It checks that a PedometerConfig
 * is present and builds a ViewModelFactory whose providers create each pedometer view model with a
 * NativeAdLoader for the pedometer unit. The inject methods set fields on each screen. Every call
 * reads the PopConfig again from the PopComponent.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.dagger.base.ViewModelFactory
import javax.inject.Provider

/**
 * The object graph of the pop's pedometer screens, made from the pop unit's graph: the pedometer
 * config of the unit's PopConfig and the factory of the screens' view models. The screens make
 * their view models through the factory (each then observes its own), so the view model fields
 * are left to them.
 */
class PedometerComponent(private val popComponent: PopComponent) {
    /**
     * A getter, so every access asks popComponent again instead of keeping a copy.
     */
    private val popConfig get() = popComponent.popConfig()

    /**
     * Throws IllegalStateException with this message when the PopConfig has no pedometer config.
     * Because every inject and factory call goes through here, a missing config fails as soon as a
     * screen is injected.
     */
    fun pedometerConfig(): PedometerConfig = checkNotNull(popConfig.pedometerConfig) {
        "Add a PedometerConfig to the PopConfig to use the pedometer"
    }

    /**
     * Uses the application context so that PedometerViewModel, which outlives its screen, holds no
     * activity. The config and unit id are captured once per factory. Each provider call creates a
     * fresh view model with its own loader, and those loaders use the pedometer's unit id, not the
     * pop's.
     */
    fun viewModelFactory(context: Context): ViewModelFactory {
        val appContext = context.applicationContext
        val pedometerConfig = pedometerConfig()
        val popUnitId = popConfig.unitId
        return ViewModelFactory(
            mapOf(
                PedometerViewModel::class.java to Provider<ViewModel> {
                    PedometerViewModel(appContext, pedometerConfig, popUnitId, popComponent.popEventTracker(), NativeAdLoader(pedometerConfig.unitId))
                },
                PedometerHistoryViewModel::class.java to Provider<ViewModel> {
                    PedometerHistoryViewModel(popUnitId, NativeAdLoader(pedometerConfig.unitId))
                },
                PedometerRewardBottomSheetViewModel::class.java to Provider<ViewModel> {
                    PedometerRewardBottomSheetViewModel(NativeAdLoader(pedometerConfig.unitId))
                },
            )
        )
    }

    /**
     * requireContext throws if the fragment is not attached, so this can run only after
     * attachment.
     */
    fun inject(fragment: PedometerFragment) {
        fragment.pedometerConfig = pedometerConfig()
        fragment.popConfig = popConfig
        fragment.viewModelFactory = viewModelFactory(fragment.requireContext())
    }

    fun inject(fragment: PedometerHistoryFragment) {
        fragment.pedometerConfig = pedometerConfig()
        fragment.popConfig = popConfig
        fragment.viewModelFactory = viewModelFactory(fragment.requireContext())
    }

    /**
     * The bottom sheet gets no popConfig, unlike the two fragments.
     */
    fun inject(bottomSheet: PedometerRewardBottomSheet) {
        bottomSheet.pedometerConfig = pedometerConfig()
        bottomSheet.viewModelFactory = viewModelFactory(bottomSheet.requireContext())
    }
}
