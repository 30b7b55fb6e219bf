/*
 * Plain provider functions for the SDK's graph. provideBaseComponent passes the context, app id,
 * config and HTTP client to the Dagger factory, along with a feed navigator taken from the config.
 * The use-case providers then pull their objects out of that component. The other providers read
 * the config's feed or pop settings, or the BuzzAdBenefitBase singleton, at the moment they are
 * called, so the singleton must already hold an instance before provideCore runs.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopCommand
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.lib.errortracker.BuzzErrorTracker
import okhttp3.OkHttpClient

/** What BuzzAdBenefit's own fields and the base component are made from. */
object BuzzAdBenefitModule {
    /** No error-tracking project is set up for the component, so its tracker sends nothing. */
    private const val ERROR_TRACKER_DSN = ""

    /**
     * The navigator is built here rather than injected, so a config without a default feed gives
     * the component a null navigator.
     */
    fun provideBaseComponent(context: Context, appId: String, config: BuzzAdBenefitConfig, httpClient: OkHttpClient): BuzzAdBenefitBaseComponent =
        DaggerBuzzAdBenefitBaseComponent.factory().create(context, appId, config, httpClient, provideFeedNavigator(config))

    fun provideBaseRewardHttpClient(httpClient: OkHttpClient) = BaseRewardServiceApi(httpClient)

    fun provideBuzzErrorTracker(context: Context) = BuzzErrorTracker.init(context, ERROR_TRACKER_DSN)

    /**
     * Reads the core at each call, so the result comes from whichever instance getInstance returns
     * at that moment.
     */
    fun provideCore(): BuzzAdBenefitCore = BuzzAdBenefitBase.getInstance().core

    fun provideDataStore(context: Context, appId: String) = DataStore(context, appId)

    /** The feed's opt-in to the pop: there only where the app sets up a pop unit. */
    fun provideOptInAndShowPopCommand(config: BuzzAdBenefitConfig, dataStore: DataStore, context: Context): OptInAndShowCommand? =
        config.getUnitConfig(PopConfig::class.java)?.let { OptInAndShowPopCommand(dataStore, context) }

    /**
     * Null when the config has no default feed; otherwise the feed config is passed to
     * BuzzAdFeed.createFeedNavigator.
     */
    fun provideFeedNavigator(config: BuzzAdBenefitConfig): BuzzAdNavigator? = config.defaultFeedConfig?.let(BuzzAdFeed::createFeedNavigator)

    fun provideFeedUnitId(config: BuzzAdBenefitConfig): String? = config.defaultFeedConfig?.unitId

    fun providesAuthManager(core: BuzzAdBenefitCore) = core.authManager

    fun providesBaseRewardUseCase(component: BuzzAdBenefitBaseComponent) = component.baseRewardUseCase()

    fun providesBuzzAdTheme(): BuzzAdTheme = BuzzAdTheme.getGlobalTheme()

    /** The feed's game (its roulette): not integrated in this app. */
    fun providesBuzzRoulette() = SdkFeedGame()

    fun providesGetExternalProfileUseCase(component: BuzzAdBenefitBaseComponent) = component.getExternalProfileUseCase()
}
