package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.adnadloader.SdkBannerProviderFactory
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedHomeViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedTabViewModels
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/**
 * A factory class for creating ViewModel instances specific to Feed.
 */
class FeedViewModelFactory(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val feedItemLoaderManager: FeedItemLoaderManager,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val eventTracker: FeedEventTracker,
) : ViewModelProvider.Factory {

    /**
     * Creates a new instance of the specified ViewModel class.
     *
     * - If the requested class is `FeedViewModel`, it creates an instance using
     *   the provided `FeedConfig` and remote config service.
     * - If the requested class is `FeedAdViewModel`, it creates an instance using
     *   the `FeedListItemLoader` and ad loaders associated with the `FeedConfig`.
     *
     * @param modelClass The class of the ViewModel to create.
     * @return A new instance of the specified ViewModel.
     * @throws IllegalArgumentException if the ViewModel class is unknown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches ViewModel or any supertype of FeedViewModel, so a broad
        // request resolves to FeedViewModel first.
        if (modelClass.isAssignableFrom(FeedViewModel::class.java)) {
            return FeedViewModel(
                feedConfig = feedConfig,
                feedRemoteConfigService = feedRemoteConfigService,
                baseRewardUseCase = baseRewardUseCase,
                userProfile = authManager.userProfile,
                totalRewardUseCase = totalRewardUseCase,
            ) as T
        } else if (modelClass.isAssignableFrom(FeedAdViewModel::class.java)) {
            return FeedAdViewModel(
                context = context,
                privacyPolicyManager = privacyPolicyManager,
                sdkAdsLoader = FeedSdkAdsLoader(SdkRendererFactory(context)),
                bannerProviderLoader = FeedBannerProviderLoader(SdkBannerProviderFactory()),
                feedListItemLoader = feedItemLoaderManager.getFeedListItemLoader(feedConfig),
                totalRewardUseCase = totalRewardUseCase,
                remoteConfigService = feedRemoteConfigService,
                eventTracker = eventTracker,
            ) as T
        } else if (modelClass.isAssignableFrom(FeedHomeViewModel::class.java)) {
            return FeedHomeViewModel(
                context,
                feedConfig,
                FeedTabViewModels.privacyPolicyUseCase(context, authManager.appId),
                FeedSdkAdsLoader(SdkRendererFactory(context)),
                FeedBannerProviderLoader(SdkBannerProviderFactory()),
                feedItemLoaderManager.getFeedListItemLoader(feedConfig),
                totalRewardUseCase,
            ) as T
        } else if (modelClass.isAssignableFrom(FeedCpsViewModel::class.java)) {
            return FeedCpsViewModel(
                feedConfig,
                privacyPolicyManager,
                FeedTabViewModels.fetchCpsCategoryUseCase(),
                feedItemLoaderManager.getFeedListItemLoader(feedConfig),
                totalRewardUseCase,
            ) as T
        }
        // Any other ViewModel class is rejected instead of falling back to a default factory.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
