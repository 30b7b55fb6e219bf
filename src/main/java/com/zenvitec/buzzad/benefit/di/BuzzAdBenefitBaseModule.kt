/*
 * Lists how the base graph gets the objects it can't build from constructors alone. These are
 * per-app storage keyed by appId, HTTP service wrappers that all share the one OkHttpClient given
 * to the component, user-context use cases taken from UserContextModule, and a few plain objects.
 * As a Kotlin object, it is reached from Java through INSTANCE, which is how the provider
 * factories call it. Most methods call a constructor directly and so make a new object on each
 * call. The user-context methods and provideBuzzAdSessionRepository return what another object
 * hands out.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.VersionContext
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoEventServiceApi
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.permission.BuzzPermission

/** What the base component gets from outside its classes' constructors. */
object BuzzAdBenefitBaseModule {
    fun provideDataStore(context: Context, appId: String) = DataStore(context, appId)

    /**
     * MODE_PRIVATE limits the file to this app, and the name ends in appId, so app id 123 and app
     * id 456 keep separate preference files.
     */
    fun provideSharedPreferences(context: Context, appId: String): SharedPreferences =
        context.getSharedPreferences("buzzad-benefit-$appId", Context.MODE_PRIVATE)

    fun provideClearUserContextUseCase(userContextModule: UserContextModule) = userContextModule.provideClearUserContextUsecase()

    fun provideGetUserContextUseCase(userContextModule: UserContextModule) = userContextModule.provideGetUserContextUsecase()

    fun provideSetPointInfoUseCase(userContextModule: UserContextModule) = userContextModule.provideSetPointInfoUsecase()

    fun provideLoadAdIdUseCase() = LoadAdIdUseCase()

    /**
     * The header values come from appId plus VersionContext's version name and code, so the
     * headers follow the built version without any change here.
     */
    fun provideHeaderBuilder(appId: String) = HeaderBuilder(appId, "BuzzAdBenefit", VersionContext.VERSION_NAME, VersionContext.VERSION_CODE)

    /**
     * These four providers wrap the same OkHttpClient, so its connection pool and any interceptors
     * on it apply to campaign, video, reward and profile calls alike.
     */
    fun provideCampaignEventHttpClient(httpClient: okhttp3.OkHttpClient) = CampaignEventServiceApi(httpClient)

    fun provideVideoEventHttpClient(httpClient: okhttp3.OkHttpClient) = VideoEventServiceApi(httpClient)

    fun provideBaseRewardHttpClient(httpClient: okhttp3.OkHttpClient) = BaseRewardServiceApi(httpClient)

    fun provideExternalProfileHttpClient(httpClient: okhttp3.OkHttpClient) = ExternalProfileServiceApi(httpClient)

    /**
     * Returns the core's existing authManager rather than a new object, so the session state seen
     * through this graph is the core's own.
     */
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository = core.authManager

    fun provideBuzzPermission() = BuzzPermission()

    fun providesBuzzCoviAgent() = BuzzCoviAgent()
}
