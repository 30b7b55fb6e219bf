/*
 * Builds BuzzAdBenefitCore for Dagger's object graph. It holds one provider per constructor
 * argument, and on each get() it asks every provider for a value and passes the values on in the
 * constructor's order. The static create() wraps a set of providers in a new factory, and the
 * static newInstance() builds a core straight from ready values, so both paths end in the same
 * constructor. The factory keeps no instance of its own; whether the app sees a single core
 * depends on how the graph scopes this factory.
 */
package com.zenvitec.buzzad.benefit.core;

import android.content.Context;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher;
import com.zenvitec.lib.header.HeaderBuilder;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class BuzzAdBenefitCore_Factory implements Factory<BuzzAdBenefitCore> {
  /**
   * Providers, not values, are kept, so nothing is resolved until get() runs; each provider's own
   * scope decides whether repeated calls return the same object.
   */
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<VersionContext> versionContextProvider;

  private final Provider<GetUserContextUsecase> getUserContextUsecaseProvider;

  private final Provider<SetPointInfoUsecase> setPointInfoUsecaseProvider;

  private final Provider<HeaderBuilder> headerBuilderProvider;

  private final Provider<CampaignEventDispatcher> campaignEventDispatcherProvider;

  private final Provider<VideoEventDispatcher> videoEventDispatcherProvider;

  /**
   * Stores the providers as given; none of them is called here, so building the factory has no
   * side effects.
   */
  public BuzzAdBenefitCore_Factory(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<DataStore> dataStoreProvider, Provider<AuthManager> authManagerProvider, Provider<VersionContext> versionContextProvider, Provider<GetUserContextUsecase> getUserContextUsecaseProvider, Provider<SetPointInfoUsecase> setPointInfoUsecaseProvider, Provider<HeaderBuilder> headerBuilderProvider, Provider<CampaignEventDispatcher> campaignEventDispatcherProvider, Provider<VideoEventDispatcher> videoEventDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.authManagerProvider = authManagerProvider;
    this.versionContextProvider = versionContextProvider;
    this.getUserContextUsecaseProvider = getUserContextUsecaseProvider;
    this.setPointInfoUsecaseProvider = setPointInfoUsecaseProvider;
    this.headerBuilderProvider = headerBuilderProvider;
    this.campaignEventDispatcherProvider = campaignEventDispatcherProvider;
    this.videoEventDispatcherProvider = videoEventDispatcherProvider;
  }

  @Override
  public BuzzAdBenefitCore get() {
    // Each call resolves all ten providers and constructs a new core; for example, two calls give
    // two distinct cores, even if the providers return the same shared services.
    return newInstance(contextProvider.get(), appIdProvider.get(), dataStoreProvider.get(), authManagerProvider.get(), versionContextProvider.get(), getUserContextUsecaseProvider.get(), setPointInfoUsecaseProvider.get(), headerBuilderProvider.get(), campaignEventDispatcherProvider.get(), videoEventDispatcherProvider.get());
  }

  /**
   * Equivalent to the constructor; it exists so the graph can build the factory through a static
   * method.
   */
  public static BuzzAdBenefitCore_Factory create(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<DataStore> dataStoreProvider, Provider<AuthManager> authManagerProvider, Provider<VersionContext> versionContextProvider, Provider<GetUserContextUsecase> getUserContextUsecaseProvider, Provider<SetPointInfoUsecase> setPointInfoUsecaseProvider, Provider<HeaderBuilder> headerBuilderProvider, Provider<CampaignEventDispatcher> campaignEventDispatcherProvider, Provider<VideoEventDispatcher> videoEventDispatcherProvider) {
    return new BuzzAdBenefitCore_Factory(contextProvider, appIdProvider, dataStoreProvider, authManagerProvider, versionContextProvider, getUserContextUsecaseProvider, setPointInfoUsecaseProvider, headerBuilderProvider, campaignEventDispatcherProvider, videoEventDispatcherProvider);
  }

  /**
   * The arguments go through by position in the constructor's order; each has a distinct type, so
   * a mismatched order would not compile.
   */
  public static BuzzAdBenefitCore newInstance(Context context, String appId, DataStore dataStore, AuthManager authManager, VersionContext versionContext, GetUserContextUsecase getUserContextUsecase, SetPointInfoUsecase setPointInfoUsecase, HeaderBuilder headerBuilder, CampaignEventDispatcher campaignEventDispatcher, VideoEventDispatcher videoEventDispatcher) {
    return new BuzzAdBenefitCore(context, appId, dataStore, authManager, versionContext, getUserContextUsecase, setPointInfoUsecase, headerBuilder, campaignEventDispatcher, videoEventDispatcher);
  }
}
