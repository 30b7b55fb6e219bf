/*
 * Builds, by hand, the privacy-consent use case and the CPS category fetch use case for the home
 * and shopping tab view models, wiring each from its data source upward. Privacy consent reads and
 * writes the shared preferences the base module gives for the app id, with a remote-config service
 * and an event manager beside it. The category fetch builds a new Retrofit on each call, all on
 * one shared OkHttpClient, so the base URL read at that moment is used while the client is reused.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.data.repository.CpsCategoryRepositoryImpl_Factory
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.CpsCategoryRemoteDataSourceRetrofit_Factory
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase_Factory
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseModule
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** What the home and shopping tabs' view models are made with, beside what the feed's graph gives. */
internal object FeedTabViewModels {
    /**
     * One client for every Retrofit built here, so its connection pool and threads are shared
     * rather than made per call.
     */
    private val httpClient = OkHttpClient()

    /** The privacy consent as the component keeps it, in the component's preferences for the app. */
    fun privacyPolicyUseCase(context: Context, appId: String) = PrivacyPolicyUseCase(
        PrivacyPolicyRepositoryImpl(
            PrivacyPolicyLocalDataSource(BuzzAdBenefitBaseModule.provideSharedPreferences(context, appId)),
            BuzzAdBenefitRemoteConfigService(),
        ),
        PrivacyPolicyEventManager(),
    )

    /** Asks the ad server the settings point at now. */
    fun fetchCpsCategoryUseCase(): FetchCpsCategoryUseCase {
        // Retrofit rejects a base URL whose path doesn't end in a slash, hence the appended one;
        // building here on each call makes a changed base URL take effect on the next fetch.
        val retrofit = Retrofit.Builder().baseUrl(BuzzAdBenefitCore.getBaseUrl() + "/").client(httpClient).build()
        // The factories' newInstance calls stack the layers: the data source on this Retrofit, the
        // repository on the data source, the use case on the repository.
        return FetchCpsCategoryUseCase_Factory.newInstance(
            CpsCategoryRepositoryImpl_Factory.newInstance(CpsCategoryRemoteDataSourceRetrofit_Factory.newInstance(retrofit)),
        )
    }
}
