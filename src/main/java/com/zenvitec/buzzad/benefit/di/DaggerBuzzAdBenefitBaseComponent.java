/*
 * Builds and hands out the object graph for the benefit SDK from five values the caller supplies:
 * context, app id, config, HTTP client and navigator. Two wiring styles sit side by side.
 * initialize() assembles a chain of Dagger Provider objects that ends in the singleton
 * BuzzAdBenefitCore. The private helper methods construct fresh objects directly each time an
 * interface method or injector asks for one. The two paths share only the constructor arguments
 * and four memoized providers (user context module, privacy policy event manager, core,
 * BuzzCoviAgent), so every other object is new per request.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvitec.buzzad.benefit.BaseRewardManager;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase_MembersInjector;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore_Factory;
import com.zenvitec.buzzad.benefit.core.VersionContext;
import com.zenvitec.buzzad.benefit.core.VersionContext_Factory;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader_MembersInjector;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher_Factory;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardParamBuilder_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.service.CreativeSupplementServiceImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchAdUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestConversionCheckUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardEventUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardEventUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory_Factory;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader_MembersInjector;
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.article.domain.usecase.FetchArticleUseCase;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager_Factory;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi;
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi;
import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi;
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule_Factory;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent;
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoEventServiceApi;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoPlayTimeUseCase;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoPlayTimeUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoUseCase;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.FetchVideoUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.video.domain.usecase.SendPostbackUseCase_Factory;
import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl;
import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPreferenceStore;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager_Factory;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager_Factory;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource;
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource_Factory;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase_Factory;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase;
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase_Factory;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigImpl;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService_Factory;
import com.zenvitec.lib.apiclient.ApiClientModule;
import com.zenvitec.lib.apiclient.ApiClientModule_ProvideSessionServiceApiFactory;
import com.zenvitec.lib.apiclient.ApiClientModule_ProvideUnitServiceApiFactory;
import com.zenvitec.lib.apiclient.feature.session.SessionServiceApi;
import com.zenvitec.lib.apiclient.feature.unit.UnitServiceApi;
import com.zenvitec.lib.header.HeaderBuilder;
import com.zenvitec.lib.session.SessionModule;
import com.zenvitec.lib.session.SessionModule_ProvideIoSchedulerFactory;
import com.zenvitec.lib.session.SessionModule_ProvideMainSchedulerFactory;
import com.zenvitec.lib.session.SessionModule_ProvideParamsBuilderFactory;
import com.zenvitec.lib.session.SessionModule_ProvideSessionMapperFactory;
import com.zenvitec.lib.session.SessionModule_ProvideSessionRequestMapperFactory;
import com.zenvitec.lib.session.data.cache.SessionSharedPreferenceCache;
import com.zenvitec.lib.session.data.cache.SessionSharedPreferenceCache_Factory;
import com.zenvitec.lib.session.data.mapper.SessionMapper;
import com.zenvitec.lib.session.data.mapper.SessionRequestMapper;
import com.zenvitec.lib.session.data.repository.SessionRepositoryImpl;
import com.zenvitec.lib.session.data.repository.SessionRepositoryImpl_Factory;
import com.zenvitec.lib.session.data.source.SessionCacheDataSource;
import com.zenvitec.lib.session.data.source.SessionCacheDataSource_Factory;
import com.zenvitec.lib.session.data.source.SessionRemoteDataSource;
import com.zenvitec.lib.session.data.source.SessionRemoteDataSource_Factory;
import com.zenvitec.lib.session.domain.SessionUseCase;
import com.zenvitec.lib.session.domain.SessionUseCase_Factory;
import com.zenvitec.lib.unit.UnitModule;
import com.zenvitec.lib.unit.UnitModule_ProvideIoSchedulerFactory;
import com.zenvitec.lib.unit.UnitModule_ProvideMainSchedulerFactory;
import com.zenvitec.lib.unit.data.UnitLocalDataSource;
import com.zenvitec.lib.unit.data.UnitRepositoryImpl;
import com.zenvitec.lib.unit.data.cache.MemoryCache;
import com.zenvitec.lib.unit.data.mapper.BenefitSettingsMapper;
import com.zenvitec.lib.unit.data.mapper.ErrorTypeMapper;
import com.zenvitec.lib.unit.data.mapper.LockScreenSettingsMapper;
import com.zenvitec.lib.unit.data.mapper.UnitMapper;
import com.zenvitec.lib.unit.data.mapper.UnitTypeMapper;
import com.zenvitec.lib.unit.domain.FetchBenefitUnitUseCase;
import com.zenvitec.lib.unit.domain.GetBenefitUnitUseCase;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements BuzzAdBenefitBaseComponent. The constructor is private, so instances come only from
 * factory().create(...), which null-checks four of the arguments first.
 */
public final class DaggerBuzzAdBenefitBaseComponent implements BuzzAdBenefitBaseComponent {
  /**
   * The three module fields are read only by the helper methods. initialize() receives the same
   * module objects as parameters and captures them in provider factories.
   */
  private final UnitModule unitModule;

  private final ApiClientModule apiClientModule;

  private final SessionModule sessionModule;

  /**
   * Kept for direct construction in helpers. The same client is also wrapped as
   * httpClientProvider, so every service API on both paths is built from this one OkHttpClient.
   */
  private final OkHttpClient httpClient;

  /**
   * Not null-checked by ComponentFactory and not used to build anything else. feedLink() returns
   * it exactly as passed.
   */
  private final BuzzAdNavigator buzzAdNavigator;

  /**
   * appContext and appId are read by the helpers. The provider graph reads contextProvider and
   * appIdProvider instead, which wrap the same two objects.
   */
  private final Context appContext;

  private final String appId;

  private final BuzzAdBenefitBaseConfig config;

  /**
   * The providers from here down are assigned once in initialize(). Unless a provider is wrapped
   * by DoubleCheck, each get() runs its factory again and returns a new object, so holding a
   * shared provider does not mean sharing an instance.
   */
  private Provider<Context> contextProvider;

  private Provider<String> appIdProvider;

  private Provider<DataStore> dataStoreProvider;

  /**
   * Memoized. clearUserContextUsecase() and the clear, get and set-point use case providers all
   * draw on this one UserContextModule, so every user-context use case on either path works
   * against the same module object.
   */
  private Provider<UserContextModule> userContextModuleProvider;

  private Provider<ClearUserContextUsecase> clearUserContextUsecaseProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<SessionSharedPreferenceCache> sessionSharedPreferenceCacheProvider;

  private Provider<Scheduler> ioSchedulerProvider;

  private Provider<SessionCacheDataSource> sessionCacheDataSourceProvider;

  private Provider<OkHttpClient> httpClientProvider;

  private Provider<SessionServiceApi> sessionServiceApiProvider;

  private Provider<SessionMapper> sessionMapperProvider;

  private Provider<SessionRequestMapper> sessionRequestMapperProvider;

  private Provider<SessionRepositoryImpl> sessionRepositoryImplProvider;

  private Provider<SessionUseCase> sessionUseCaseProvider;

  private Provider<PrivacyPolicyRepositoryImpl> privacyPolicyRepositoryImplProvider;

  /**
   * Memoized. Grant use cases built by privacyPolicyGrantUseCase() and by the provider chain that
   * feeds AuthManager report to one shared event manager.
   */
  private Provider<PrivacyPolicyEventManager> privacyPolicyEventManagerProvider;

  private Provider<PrivacyPolicyGrantUseCase> privacyPolicyGrantUseCaseProvider;

  private Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

  private Provider<AuthManager> authManagerProvider;

  private Provider<VersionContext> versionContextProvider;

  private Provider<GetUserContextUsecase> getUserContextUsecaseProvider;

  private Provider<SetPointInfoUsecase> setPointInfoUsecaseProvider;

  private Provider<HeaderBuilder> headerBuilderProvider;

  private Provider<CampaignEventServiceApi> campaignEventServiceApiProvider;

  private Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider;

  private Provider<RewardRepositoryImpl> rewardRepositoryImplProvider;

  private Provider<RequestRewardUseCase> requestRewardUseCaseProvider;

  private Provider<RequestRewardEventUseCase> requestRewardEventUseCaseProvider;

  private Provider<CampaignEventDispatcher> campaignEventDispatcherProvider;

  private Provider<VideoEventServiceApi> videoEventServiceApiProvider;

  private Provider<FetchVideoUseCase> fetchVideoUseCaseProvider;

  private Provider<FetchVideoPlayTimeUseCase> fetchVideoPlayTimeUseCaseProvider;

  /**
   * Memoized. The first get() builds the core and, through its factory, its own AuthManager,
   * dispatchers and repositories. Every later get() returns that same core.
   */
  private Provider<BuzzAdBenefitCore> buzzAdBenefitCoreProvider;

  /**
   * Memoized agent, shared by every CreativeSupplementServiceImpl that creativeSupplementService()
   * builds.
   */
  private Provider<BuzzCoviAgent> buzzCoviAgentProvider;

  private DaggerBuzzAdBenefitBaseComponent(ApiClientModule apiClientModuleParam,
      SessionModule sessionModuleParam, UnitModule unitModuleParam, Context contextParam,
      String appIdParam, BuzzAdBenefitBaseConfig configParam, OkHttpClient httpClientParam,
      BuzzAdNavigator buzzAdNavigatorParam) {
    this.config = configParam;
    this.appContext = contextParam;
    this.appId = appIdParam;
    this.sessionModule = sessionModuleParam;
    this.apiClientModule = apiClientModuleParam;
    this.httpClient = httpClientParam;
    this.unitModule = unitModuleParam;
    this.buzzAdNavigator = buzzAdNavigatorParam;
    // Passes the parameters rather than the just-set fields. Apart from the InstanceFactory
    // wrappers, initialize() only links factories together and instantiates nothing until some
    // provider's get() is called.
    initialize(apiClientModuleParam, sessionModuleParam, unitModuleParam, contextParam, appIdParam, configParam, httpClientParam, buzzAdNavigatorParam);

  }

  /**
   * Each call returns a new factory. Each create() on it builds an independent component with its
   * own memoized singletons, so two components never share a core.
   */
  public static Factory factory() {
    return new ComponentFactory();
  }

  /**
   * A new service per call, but it uses the component-wide BuzzCoviAgent. Its session repository
   * is derived from the core, so calling this forces the core to be built if it does not exist
   * yet.
   */
  private CreativeSupplementServiceImpl creativeSupplementService() {
    return new CreativeSupplementServiceImpl(buzzCoviAgentProvider.get(), buzzAdSessionRepository());
  }

  private void initialize(final ApiClientModule apiClientModuleParam,
      final SessionModule sessionModuleParam, final UnitModule unitModuleParam,
      final Context contextParam, final String appIdParam,
      final BuzzAdBenefitBaseConfig configParam, final OkHttpClient httpClientParam,
      final BuzzAdNavigator buzzAdNavigatorParam) {
    // InstanceFactory holds the given object and returns it from every get(). It rejects null, so
    // a null context or app id would fail here even without the factory's own checks.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.appIdProvider = InstanceFactory.create(appIdParam);
    // Unscoped: each get() asks the module for a DataStore again from the context and app id.
    // Whether those calls share storage is decided inside the module.
    this.dataStoreProvider = BuzzAdBenefitBaseModule_ProvideDataStoreFactory.create(contextProvider, appIdProvider);
    this.userContextModuleProvider = DoubleCheck.provider(UserContextModule_Factory.create(contextProvider));
    this.clearUserContextUsecaseProvider = BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory.create(userContextModuleProvider);
    this.sharedPreferencesProvider = BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory.create(contextProvider, appIdProvider);
    this.sessionSharedPreferenceCacheProvider = SessionSharedPreferenceCache_Factory.create(sharedPreferencesProvider);
    this.ioSchedulerProvider = SessionModule_ProvideIoSchedulerFactory.create(sessionModuleParam);
    // The session cache source reads SharedPreferences through the preference cache and runs on
    // the IO scheduler taken from the session module.
    this.sessionCacheDataSourceProvider = SessionCacheDataSource_Factory.create(sessionSharedPreferenceCacheProvider, ioSchedulerProvider);
    this.httpClientProvider = InstanceFactory.create(httpClientParam);
    this.sessionServiceApiProvider = ApiClientModule_ProvideSessionServiceApiFactory.create(apiClientModuleParam, httpClientProvider);
    this.sessionMapperProvider = SessionModule_ProvideSessionMapperFactory.create(sessionModuleParam);
    this.sessionRequestMapperProvider = SessionModule_ProvideSessionRequestMapperFactory.create(sessionModuleParam);
    // Held in a local rather than a field because only the remote data source on the next line
    // consumes it. The main scheduler and the privacy factories further down follow the same rule.
    SessionModule_ProvideParamsBuilderFactory provideParamsBuilderProvider = SessionModule_ProvideParamsBuilderFactory.create(sessionModuleParam);
    SessionRemoteDataSource_Factory sessionRemoteDataSourceProvider = SessionRemoteDataSource_Factory.create(sessionServiceApiProvider, ioSchedulerProvider, sessionMapperProvider, sessionRequestMapperProvider, provideParamsBuilderProvider);
    // The session repository combines the local cache source with the remote source. The use case
    // below pairs it with the session module's main scheduler.
    this.sessionRepositoryImplProvider = SessionRepositoryImpl_Factory.create(sessionCacheDataSourceProvider, sessionRemoteDataSourceProvider);
    SessionModule_ProvideMainSchedulerFactory provideMainSchedulerProvider = SessionModule_ProvideMainSchedulerFactory.create(sessionModuleParam);
    this.sessionUseCaseProvider = SessionUseCase_Factory.create(sessionRepositoryImplProvider, provideMainSchedulerProvider);
    PrivacyPolicyLocalDataSource_Factory privacyPolicyLocalDataSourceProvider = PrivacyPolicyLocalDataSource_Factory.create(sharedPreferencesProvider);
    // Takes no dependencies. Every get() constructs a new remote config service, just as
    // privacyPolicyRepository() creates one with new.
    BuzzAdBenefitRemoteConfigService_Factory buzzAdBenefitRemoteConfigServiceProvider = BuzzAdBenefitRemoteConfigService_Factory.create();
    this.privacyPolicyRepositoryImplProvider = PrivacyPolicyRepositoryImpl_Factory.create(privacyPolicyLocalDataSourceProvider, buzzAdBenefitRemoteConfigServiceProvider);
    this.privacyPolicyEventManagerProvider = DoubleCheck.provider(PrivacyPolicyEventManager_Factory.create());
    this.privacyPolicyGrantUseCaseProvider = PrivacyPolicyGrantUseCase_Factory.create(privacyPolicyRepositoryImplProvider, privacyPolicyEventManagerProvider);
    PrivacyPolicyUiUseCase_Factory privacyPolicyUiUseCaseProvider = PrivacyPolicyUiUseCase_Factory.create(privacyPolicyRepositoryImplProvider);
    // This PrivacyPolicyManager chain is consumed only by the AuthManager factory below. The
    // public privacyPolicyManager() builds a separate manager through the helpers.
    this.privacyPolicyManagerProvider = PrivacyPolicyManager_Factory.create(privacyPolicyGrantUseCaseProvider, privacyPolicyUiUseCaseProvider);
    // Argument order matches the direct construction in authManager(): context, app id, data
    // store, clear use case, session use case, ad id loader, privacy manager, HTTP client. Keep
    // both in step when AuthManager's constructor changes.
    this.authManagerProvider = AuthManager_Factory.create(contextProvider, appIdProvider, dataStoreProvider, clearUserContextUsecaseProvider, sessionUseCaseProvider, BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory.create(), privacyPolicyManagerProvider, httpClientProvider);
    this.versionContextProvider = VersionContext_Factory.create(dataStoreProvider);
    this.getUserContextUsecaseProvider = BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory.create(userContextModuleProvider);
    this.setPointInfoUsecaseProvider = BuzzAdBenefitBaseModule_ProvideSetPointInfoUseCaseFactory.create(userContextModuleProvider);
    this.headerBuilderProvider = BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory.create(appIdProvider);
    // This provider feeds both the event URL data source and the reward data source, so both talk
    // to a campaign API derived from the one HTTP client.
    this.campaignEventServiceApiProvider = BuzzAdBenefitBaseModule_ProvideCampaignEventHttpClientFactory.create(httpClientProvider);
    this.requestEventUrlUseCaseProvider = RequestEventUrlUseCase_Factory.create(EventUrlRepositoryImpl_Factory.create(EventUrlDataSourceRetrofit_Factory.create(campaignEventServiceApiProvider)));
    // The reward data source also receives a PostRewardParamBuilder and the app id, so reward
    // posts are built against the app id given at creation.
    this.rewardRepositoryImplProvider = RewardRepositoryImpl_Factory.create(RewardDataSourceRetrofit_Factory.create(campaignEventServiceApiProvider, PostRewardParamBuilder_Factory.create(), appIdProvider));
    // The reward, reward event and conversion check use cases share an unscoped repository
    // provider. Each of the three therefore gets its own RewardRepositoryImpl and data source when
    // it is instantiated.
    this.requestRewardUseCaseProvider = RequestRewardUseCase_Factory.create(rewardRepositoryImplProvider);
    this.requestRewardEventUseCaseProvider = RequestRewardEventUseCase_Factory.create(rewardRepositoryImplProvider);
    RequestConversionCheckUseCase_Factory requestConversionCheckUseCaseProvider = RequestConversionCheckUseCase_Factory.create(rewardRepositoryImplProvider);
    // RewardErrorFactory_Factory.create() is called again for the video dispatcher below, so the
    // two dispatchers never share an error factory instance.
    this.campaignEventDispatcherProvider = CampaignEventDispatcher_Factory.create(requestEventUrlUseCaseProvider, requestRewardUseCaseProvider, requestRewardEventUseCaseProvider, requestConversionCheckUseCaseProvider, RewardErrorFactory_Factory.create());
    this.videoEventServiceApiProvider = BuzzAdBenefitBaseModule_ProvideVideoEventHttpClientFactory.create(httpClientProvider);
    // The video fetch, play time and postback chains each wrap videoEventServiceApiProvider in
    // their own data source and repository factories. The API comes from the shared HTTP client.
    this.fetchVideoUseCaseProvider = FetchVideoUseCase_Factory.create(VideoRepositoryImpl_Factory.create(VideoDataSourceRetrofit_Factory.create(videoEventServiceApiProvider)));
    this.fetchVideoPlayTimeUseCaseProvider = FetchVideoPlayTimeUseCase_Factory.create(VideoPlayTimeRepositoryImpl_Factory.create(VideoPlayTimeDataSourceRetrofit_Factory.create(videoEventServiceApiProvider)));
    SendPostbackUseCase_Factory sendPostbackUseCaseProvider = SendPostbackUseCase_Factory.create(VideoPostbackRepositoryImpl_Factory.create(VideoPostbackDataSourceRetrofit_Factory.create(videoEventServiceApiProvider)));
    // Reuses the event URL use case provider from the campaign path. Video and campaign events
    // therefore resolve event URLs through the same factory chain, but each dispatcher gets its
    // own instance.
    VideoEventDispatcher_Factory videoEventDispatcherProvider = VideoEventDispatcher_Factory.create(fetchVideoUseCaseProvider, fetchVideoPlayTimeUseCaseProvider, sendPostbackUseCaseProvider, requestEventUrlUseCaseProvider, RewardErrorFactory_Factory.create());
    // Must come after every provider it captures. Factories keep the Provider reference they are
    // given, so a field still null at this point would not fail here but later, on the first
    // get().
    this.buzzAdBenefitCoreProvider = DoubleCheck.provider(BuzzAdBenefitCore_Factory.create(contextProvider, appIdProvider, dataStoreProvider, authManagerProvider, versionContextProvider, getUserContextUsecaseProvider, setPointInfoUsecaseProvider, headerBuilderProvider, campaignEventDispatcherProvider, videoEventDispatcherProvider));
    // Its position is free because no factory in initialize() captures it. It is read only by
    // creativeSupplementService().
    this.buzzCoviAgentProvider = DoubleCheck.provider(BuzzAdBenefitBaseModule_ProvidesBuzzCoviAgentFactory.create());
  }

  private AdRepositoryImpl adRepository() {
    // A new repository and remote data source per call. Nothing in the ad path is cached by the
    // component.
    return new AdRepositoryImpl(adRemoteDataSource());
  }

  private ArticleRemoteDataSourceRetrofit articleRemoteDataSource() {
    // Built directly from the stored context, app id and client. Each articleRepository() call
    // gets its own data source.
    return new ArticleRemoteDataSourceRetrofit(appContext, appId, httpClient);
  }

  private ArticleRepositoryImpl articleRepository() {
    return new ArticleRepositoryImpl(articleRemoteDataSource());
  }

  private AuthManager authManager() {
    // A fresh AuthManager per call, built from helpers rather than authManagerProvider. It is a
    // different instance from the one inside the core, but it shares the memoized
    // UserContextModule and privacy event manager with it.
    return new AuthManager(appContext, appId, dataStore(), clearUserContextUsecase(), sessionUseCase(), BuzzAdBenefitBaseModule_ProvideLoadAdIdUseCaseFactory.provideLoadAdIdUseCase(), privacyPolicyManager(), httpClient);
  }

  private BaseRewardDataSourceRetrofit baseRewardDataSource() {
    return new BaseRewardDataSourceRetrofit(baseRewardServiceApi());
  }

  private BaseRewardRepositoryImpl baseRewardRepository() {
    return new BaseRewardRepositoryImpl(baseRewardDataSource());
  }

  private BaseRewardServiceApi baseRewardServiceApi() {
    // The module method is called on every use, so each base reward data source gets its own
    // service API built from the shared client.
    return BuzzAdBenefitBaseModule_ProvideBaseRewardHttpClientFactory.provideBaseRewardHttpClient(httpClient);
  }

  private BuzzAdBenefitRemoteConfigImpl buzzAdBenefitRemoteConfig() {
    // Calls authManager() each time, so every BuzzAdBenefitBase injected through injectBase ends
    // up with a remote config holding its own AuthManager.
    return new BuzzAdBenefitRemoteConfigImpl(appContext, appId, authManager());
  }

  private BuzzAdSessionRepository buzzAdSessionRepository() {
    // Goes through the core provider, so the first use anywhere builds the whole core graph. The
    // module then derives the repository from that single core.
    return BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory.provideBuzzAdSessionRepository(buzzAdBenefitCoreProvider.get());
  }

  private ClearUserContextUsecase clearUserContextUsecase() {
    // Uses the memoized module, so clearing here affects the same user context that the core's use
    // cases read.
    return BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory.provideClearUserContextUseCase(userContextModuleProvider.get());
  }

  private DataStore dataStore() {
    // Asks the module again on each call, with the same context and app id that the provider path
    // uses.
    return BuzzAdBenefitBaseModule_ProvideDataStoreFactory.provideDataStore(appContext, appId);
  }

  private ExternalProfileDataSourceRetrofit externalProfileDataSource() {
    return new ExternalProfileDataSourceRetrofit(externalProfileServiceApi());
  }

  private ExternalProfileRepositoryImpl externalProfileRepository() {
    return new ExternalProfileRepositoryImpl(externalProfileDataSource());
  }

  private ExternalProfileServiceApi externalProfileServiceApi() {
    // Like the other service API helpers, this builds a new API object per call from the shared
    // HTTP client.
    return BuzzAdBenefitBaseModule_ProvideExternalProfileHttpClientFactory.provideExternalProfileHttpClient(httpClient);
  }

  private FetchAdUseCase fetchAdUseCase() {
    // Session repository and creative supplement service are both derived from the singleton core,
    // so fetching ads always relies on the core existing.
    return new FetchAdUseCase(adRepository(), buzzAdSessionRepository(), creativeSupplementService());
  }

  private FetchArticleUseCase fetchArticleUseCase() {
    return new FetchArticleUseCase(articleRepository());
  }

  private FetchBenefitUnitUseCase fetchBenefitUnitUseCase() {
    // The use case gets the unit module's main scheduler. The repository underneath gets the IO
    // scheduler from the same module.
    return new FetchBenefitUnitUseCase(unitRepository(), UnitModule_ProvideMainSchedulerFactory.provideMainScheduler(unitModule));
  }

  private GetBenefitUnitUseCase getBenefitUnitUseCase() {
    return new GetBenefitUnitUseCase(unitRepository());
  }

  private PostNotificationPermissionHelper postNotificationPermissionHelper() {
    // The permission helper stores its state through postNotificationPreferenceStore(), which
    // reads the same module-provided SharedPreferences as the session and privacy sources.
    return new PostNotificationPermissionHelper(appContext, postNotificationPreferenceStore(), BuzzAdBenefitBaseModule_ProvideBuzzPermissionFactory.provideBuzzPermission());
  }

  private PostNotificationPreferenceStore postNotificationPreferenceStore() {
    return new PostNotificationPreferenceStore(sharedPreferences());
  }

  private PrivacyPolicyGrantUseCase privacyPolicyGrantUseCase() {
    // The repository is new per call, but the event manager is the memoized one, so grant events
    // from every PrivacyPolicyManager reach the same listeners.
    return new PrivacyPolicyGrantUseCase(privacyPolicyRepository(), privacyPolicyEventManagerProvider.get());
  }

  private PrivacyPolicyLocalDataSource privacyPolicyLocalDataSource() {
    return new PrivacyPolicyLocalDataSource(sharedPreferences());
  }

  private PrivacyPolicyRepositoryImpl privacyPolicyRepository() {
    // privacyPolicyManager() reaches this twice, once for the grant use case and once for the UI
    // use case, so each of the two holds its own repository and remote config service.
    return new PrivacyPolicyRepositoryImpl(privacyPolicyLocalDataSource(), new BuzzAdBenefitRemoteConfigService());
  }

  private PrivacyPolicyUiUseCase privacyPolicyUiUseCase() {
    return new PrivacyPolicyUiUseCase(privacyPolicyRepository());
  }

  private SessionCacheDataSource sessionCacheDataSource() {
    // Mirrors sessionCacheDataSourceProvider, but it is built eagerly from helpers with the IO
    // scheduler from the stored session module.
    return new SessionCacheDataSource(sessionSharedPreferenceCache(), SessionModule_ProvideIoSchedulerFactory.provideIoScheduler(sessionModule));
  }

  private SessionRemoteDataSource sessionRemoteDataSource() {
    // Argument order matches the SessionRemoteDataSource factory in initialize(): API, IO
    // scheduler, session mapper, request mapper, params builder.
    return new SessionRemoteDataSource(sessionServiceApi(), SessionModule_ProvideIoSchedulerFactory.provideIoScheduler(sessionModule), SessionModule_ProvideSessionMapperFactory.provideSessionMapper(sessionModule), SessionModule_ProvideSessionRequestMapperFactory.provideSessionRequestMapper(sessionModule), SessionModule_ProvideParamsBuilderFactory.provideParamsBuilder(sessionModule));
  }

  private SessionRepositoryImpl sessionRepository() {
    return new SessionRepositoryImpl(sessionCacheDataSource(), sessionRemoteDataSource());
  }

  private SessionServiceApi sessionServiceApi() {
    return ApiClientModule_ProvideSessionServiceApiFactory.provideSessionServiceApi(apiClientModule, httpClient);
  }

  private SessionSharedPreferenceCache sessionSharedPreferenceCache() {
    return new SessionSharedPreferenceCache(sharedPreferences());
  }

  private SessionUseCase sessionUseCase() {
    // Used only by authManager(). The core's AuthManager gets its SessionUseCase from the provider
    // chain instead.
    return new SessionUseCase(sessionRepository(), SessionModule_ProvideMainSchedulerFactory.provideMainScheduler(sessionModule));
  }

  private SharedPreferences sharedPreferences() {
    // Asks the module on every call with the stored context and app id. Any sharing of the
    // underlying preferences is decided there.
    return BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory.provideSharedPreferences(appContext, appId);
  }

  private UnitLocalDataSource unitLocalDataSource() {
    // A new MemoryCache per call, so repositories never share cached units.
    return new UnitLocalDataSource(new MemoryCache());
  }

  private UnitMapper unitMapper() {
    return new UnitMapper(new BenefitSettingsMapper(), new LockScreenSettingsMapper(), new UnitTypeMapper());
  }

  private UnitRepositoryImpl unitRepository() {
    // Example: unitManager() calls fetchBenefitUnitUseCase() and getBenefitUnitUseCase(), and each
    // of those calls this once. One manager therefore holds 2 repositories and 2 MemoryCaches, and
    // two unitManager() calls produce 4 of each.
    return new UnitRepositoryImpl(unitServiceApi(), unitLocalDataSource(), UnitModule_ProvideIoSchedulerFactory.provideIoScheduler(unitModule), unitMapper(), new ErrorTypeMapper());
  }

  private UnitServiceApi unitServiceApi() {
    return ApiClientModule_ProvideUnitServiceApiFactory.provideUnitServiceApi(apiClientModule, httpClient);
  }

  /**
   * The core is the component singleton and the config is the object passed to create(). The
   * remote config and permission helper are freshly built for this instance.
   */
  private BuzzAdBenefitBase injectBase(BuzzAdBenefitBase instance) {
    BuzzAdBenefitBase_MembersInjector.injectCore(instance, buzzAdBenefitCoreProvider.get());
    BuzzAdBenefitBase_MembersInjector.injectConfig(instance, config);
    BuzzAdBenefitBase_MembersInjector.injectBuzzAdBenefitRemoteConfig(instance, buzzAdBenefitRemoteConfig());
    BuzzAdBenefitBase_MembersInjector.injectPostNotificationPermissionHelper(instance, postNotificationPermissionHelper());
    return instance;
  }

  /**
   * buzzAdSessionRepository() runs three times here: directly, for FetchAdUseCase, and inside
   * creativeSupplementService(). All three come from the same memoized core.
   */
  private AdsLoader injectAdsLoader(AdsLoader instance) {
    AdsLoader_MembersInjector.injectContext(instance, appContext);
    AdsLoader_MembersInjector.injectAppId(instance, appId);
    AdsLoader_MembersInjector.injectBuzzAdSessionRepository(instance, buzzAdSessionRepository());
    AdsLoader_MembersInjector.injectFetchAdUseCase(instance, fetchAdUseCase());
    return instance;
  }

  /**
   * As with AdsLoader, the session repository comes from the core, so injecting a loader builds
   * the core if needed.
   */
  private ArticlesLoader injectArticlesLoader(ArticlesLoader instance) {
    ArticlesLoader_MembersInjector.injectBuzzAdSessionRepository(instance, buzzAdSessionRepository());
    ArticlesLoader_MembersInjector.injectFetchArticleUseCase(instance, fetchArticleUseCase());
    return instance;
  }

  private AdRemoteDataSourceRetrofit adRemoteDataSource() {
    // Built directly from the stored context, app id and client each time adRepository() asks.
    return new AdRemoteDataSourceRetrofit(appContext, appId, httpClient);
  }

  @Override
  public BaseRewardManager baseRewardManager() {
    // A new manager per call that wraps a new base reward use case together with the shared
    // singleton core.
    return new BaseRewardManager(fetchBaseRewardUseCase(), buzzAdBenefitCoreProvider.get());
  }

  @Override
  public void inject(AdsLoader loader) {
    injectAdsLoader(loader);
  }

  @Override
  public void inject(ArticlesLoader loader) {
    injectArticlesLoader(loader);
  }

  @Override
  public BuzzAdNavigator feedLink() {
    return buzzAdNavigator;
  }

  @Override
  public GetExternalProfileUseCase getExternalProfileUseCase() {
    return new GetExternalProfileUseCase(externalProfileRepository());
  }

  @Override
  public void inject(BuzzAdBenefitBase buzzAdBenefitBase) {
    injectBase(buzzAdBenefitBase);
  }

  @Override
  public void inject(CampaignEventDispatcher campaignEventDispatcher) {
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    // Public path: a fresh manager per call. It is independent of the manager inside the core's
    // AuthManager except for the shared event manager.
    return new PrivacyPolicyManager(privacyPolicyGrantUseCase(), privacyPolicyUiUseCase());
  }

  @Override
  public UnitManager unitManager() {
    // Fully qualified because the BenefitSettingsMapper from the unit library is already imported
    // for unitMapper(). This one is the core.unit class.
    return new UnitManager(new com.zenvitec.buzzad.benefit.core.unit.BenefitSettingsMapper(), fetchBenefitUnitUseCase(), getBenefitUnitUseCase());
  }

  @Override
  public BaseRewardUseCase baseRewardUseCase() {
    // Returns the same thing as fetchBaseRewardUseCase(): a new use case on every call.
    return fetchBaseRewardUseCase();
  }

  @Override
  public BaseRewardUseCase fetchBaseRewardUseCase() {
    // Bound to the app id given at creation, with a new repository, data source and service API
    // each time.
    return new BaseRewardUseCase(appId, baseRewardRepository());
  }

  private static final class ComponentFactory implements Factory {
    @Override
    public BuzzAdBenefitBaseComponent create(Context context, String appId,
        BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig, OkHttpClient httpClient,
        BuzzAdNavigator buzzAdLinks) {
      // Context, app id, config and client fail fast if null. The navigator is not checked, and
      // feedLink() returns whatever was passed, including null.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(buzzAdBenefitBaseConfig);
      Preconditions.checkNotNull(httpClient);
      // New modules per component, so schedulers, mappers and API factories taken from them are
      // never shared between components.
      return new DaggerBuzzAdBenefitBaseComponent(new ApiClientModule(), new SessionModule(), new UnitModule(), context, appId, buzzAdBenefitBaseConfig, httpClient, buzzAdLinks);
    }
  }
}
