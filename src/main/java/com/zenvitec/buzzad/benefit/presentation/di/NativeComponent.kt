/*
 * Builds the native feed overlay by hand. inject reads BuzzAdBenefitBase.getInstance() and its
 * component, so it depends on that instance being ready. It then sets the view's unit id, its
 * navigator from feedLink(), and a newly built view model. Each call makes its own view model, use
 * case, repository and local data source. Only base.core.dataStore and the auth manager come from
 * the shared base. feedUnitId may be null and goes to both the use case and the view model.
 */
package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.bi.NativeEventTracker
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayLocalDataSource
import com.zenvitec.buzzad.benefit.presentation.overlay.data.NativeToFeedOverlayRepositoryImpl
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.NativeToFeedOverlayUseCase
import com.zenvitec.buzzad.benefit.presentation.overlay.domain.TimeService
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayViewModel

/** Hands out the object graph of one native unit; BuzzAdBenefit registers itself as one under "BuzzAdBenefit". */
interface NativeComponentProvider {
    fun getNativeComponent(@NativeUnitId unitId: String): NativeComponent
}

/** The object graph of one native unit: what its views beside the ad (the feed overlay) are made of. */
class NativeComponent(@NativeUnitId private val unitId: String, private val feedUnitId: String?) {
    fun inject(view: NativeToFeedOverlayView) {
        val base = BuzzAdBenefitBase.getInstance()
        val component = base.benefitBaseComponent
        view.nativeUnitId = unitId
        view.buzzAdNavigator = component.feedLink()
        view.viewModel = NativeToFeedOverlayViewModel(
            NativeToFeedOverlayUseCase(
                NativeToFeedOverlayRepositoryImpl(NativeToFeedOverlayLocalDataSource(base.core.dataStore)),
                TimeService(),
                feedUnitId,
            ),
            component.baseRewardUseCase(),
            base.core.authManager,
            feedUnitId,
            NativeEventTracker(unitId),
        )
    }
}
