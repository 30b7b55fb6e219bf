/*
 * Builds the pop unit's objects by hand from its PopConfig and the component's shared singletons.
 * Each factory method makes a fresh instance on every call and caches nothing, so two calls give
 * two objects. inject fills a PopContentActivity's fields through its members injector.
 * pottoComponent hands this graph on to the potto's own component.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvidesBuzzRouletteFactory
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_Factory
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.PopContentActivity_MembersInjector
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory

/**
 * The object graph of the pop unit, made from the component's base graph and the unit's
 * PopConfig: BuzzAdPop, its use cases, and the fields of the pop's content screen.
 */
class PopComponent(context: Context, private val popConfig: PopConfig) {
    /**
     * Only the application context is kept, so an activity passed in is not held by this graph or
     * by anything it builds.
     */
    private val context = context.applicationContext
    /**
     * A getter, so the data store is read from the BuzzAdBenefitBase instance each time it is
     * used, not once at construction.
     */
    private val dataStore get() = BuzzAdBenefitBase.getInstance().core.dataStore

    fun popConfig(): PopConfig = popConfig

    fun buzzAdPop(): BuzzAdPop = BuzzAdPop_Factory.newInstance(context, popOptInManager(), popConfig, popEventTracker())

    fun popOptInManager() = BuzzAdPopOptInManager(dataStore)

    fun popEventTracker() = PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl())

    /**
     * Injection here is the preview domain's one, per the import, not this package's di Injection.
     */
    fun customPreviewMessageUseCase() = CustomPreviewMessageUseCase(
        popConfig.unitId,
        Injection.getCustomPreviewMessageRepository(dataStore, PopRemoteConfig.instance)
    )

    /**
     * The feed handler takes the unit id of the pop's feed config, not the pop's own unitId.
     */
    fun feedHandler() = FeedHandler(context, popConfig.feedConfig.unitId)

    fun showPopUseCase() = ShowPopUseCase(context, popConfig, dataStore)

    fun preloadAndShowPopUseCase() = PreloadAndShowPopUseCase()

    fun pottoComponent() = PottoComponent(context, this)

    fun inject(activity: PopContentActivity) {
        val feedComponent = BuzzAdBenefit.getInstance().getFeedComponent(popConfig.feedConfig)
        // popEventTracker() is called twice here, so the activity and its OverlayPermissionUseCase
        // get separate trackers for the same unit.
        PopContentActivity_MembersInjector.injectMembers(
            activity,
            popConfig,
            popEventTracker(),
            popConfig.unitId,
            feedComponent.feedViewModelFactory(context),
            BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.providesBuzzRoulette(),
            PottoStateUseCase(context),
            OverlayPermissionUseCase(popEventTracker()),
            FeedToolbarMenuFactory()
        )
    }
}
