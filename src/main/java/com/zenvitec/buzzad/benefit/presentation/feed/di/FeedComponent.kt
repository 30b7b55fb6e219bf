/*
 * Builds each feed screen's dependencies by hand. Every inject overload sets the screen's fields
 * from the BuzzAdBenefitBase singleton and this component's FeedConfig. FeedFragment goes through
 * its members injector instead, which is given lazy providers. feedViewModelFactory is the shared
 * piece: each call makes a new factory with its own event tracker and remote-config service, while
 * the loader manager and total-reward use case come from FeedItemLoaderManager.getInstance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvidesBuzzRouletteFactory
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import javax.inject.Provider

/** Hands out the object graph of one feed unit; BuzzAdBenefit registers itself as one under "BuzzAdBenefit". */
interface FeedComponentProvider {
    fun getFeedComponent(feedConfig: FeedConfig): FeedComponent

    /** The graph of the app's feed config for that unit, or of a plain config where the app set none. */
    fun getFeedComponent(unitId: String): FeedComponent
}

/**
 * The object graph of one feed unit, made from the component's base graph: the feed's screens
 * get their fields from it. The pop's opt-in command comes from the provider given (none where the
 * pop is not set up).
 */
class FeedComponent(
    private val feedConfig: FeedConfig,
    private val optInAndShowCommandProvider: Provider<OptInAndShowCommand?>,
) {
    /**
     * These are getters, not stored values. The singleton and its base component are looked up on
     * each use, so a component made early still reads the current base.
     */
    private val base get() = BuzzAdBenefitBase.getInstance()
    private val baseComponent get() = base.benefitBaseComponent

    /**
     * Each injection gets a new event tracker and toolbar menu factory, while feedConfig is the
     * one this component holds.
     */
    fun inject(activity: FeedFullscreenActivity) {
        activity.authManager = base.core.authManager
        activity.feedViewModelFactory = feedViewModelFactory(base.core.applicationContext)
        activity.feedConfig = feedConfig
        activity.buzzRoulette = BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.providesBuzzRoulette()
        activity.feedEventTracker = FeedEventTracker(feedConfig.unitId)
        activity.toolbarMenuFactory = FeedToolbarMenuFactory()
    }

    /**
     * For the bottom-sheet activity only authManager and the view-model factory are set.
     */
    fun inject(activity: FeedBottomSheetActivity) {
        activity.authManager = base.core.authManager
        activity.feedViewModelFactory = feedViewModelFactory(base.core.applicationContext)
    }

    fun inject(fragment: FeedFragment) {
        // The injector takes providers, so each lambda runs only when the injector asks for that
        // value, and it reads the base at that moment. The roulette comes from its factory's
        // create().
        FeedFragment_MembersInjector(
            BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.create(),
            { baseComponent.getExternalProfileUseCase() },
            { base.core.authManager },
            { base.core.appId },
            { feedViewModelFactory(base.core.applicationContext) },
            { baseComponent.privacyPolicyManager() },
            { FeedEventTracker(feedConfig.unitId) },
            optInAndShowCommandProvider,
        ).injectMembers(fragment)
    }

    fun inject(fragment: FeedBottomSheetDialogFragment) {
        fragment.feedEventTracker = FeedEventTracker(feedConfig.unitId)
        fragment.buzzRoulette = BuzzAdBenefitModule_ProvidesBuzzRouletteFactory.providesBuzzRoulette()
        fragment.feedViewModelFactory = feedViewModelFactory(base.core.applicationContext)
    }

    fun inject(fragment: SettingsFragment) {
        fragment.feedNavigator = FeedNavigator(null)
    }

    /**
     * This runs once per injected screen, so screens don't share a factory. Taking
     * context.applicationContext keeps the factory and the remote-config service from holding the
     * context passed in.
     */
    internal fun feedViewModelFactory(context: Context): FeedViewModelFactory {
        // One manager object supplies both the item loader and the total-reward use case for this
        // config.
        val feedItemLoaderManager = FeedItemLoaderManager.getInstance(baseComponent.unitManager())
        return FeedViewModelFactory(
            context.applicationContext,
            feedConfig,
            base.core.authManager,
            baseComponent.privacyPolicyManager(),
            baseComponent.baseRewardUseCase(),
            feedItemLoaderManager,
            feedItemLoaderManager.getTotalRewardUseCase(feedConfig),
            FeedRemoteConfigService(context.applicationContext, feedConfig.unitId, FeedRemoteConfigUseCase(feedConfig.unitId)),
            FeedEventTracker(feedConfig.unitId),
        )
    }
}
