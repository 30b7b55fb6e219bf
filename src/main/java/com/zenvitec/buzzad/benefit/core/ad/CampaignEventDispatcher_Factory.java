/*
 * Builds CampaignEventDispatcher for Dagger from five providers, one per constructor argument.
 * get() resolves all of them and constructs a new dispatcher each time it is called; the factory
 * itself caches nothing. The static create() wraps providers in a factory, and the static
 * newInstance() builds a dispatcher from ready values. Both paths pass the arguments in the
 * constructor's order, so a change to the constructor's parameters must be matched here.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestConversionCheckUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestEventUrlUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardEventUseCase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.RequestRewardUseCase;
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardErrorFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CampaignEventDispatcher_Factory implements Factory<CampaignEventDispatcher> {
  /**
   * Only providers are stored; no use case is created until get() runs.
   */
  private final Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider;

  private final Provider<RequestRewardUseCase> requestRewardUseCaseProvider;

  private final Provider<RequestRewardEventUseCase> requestRewardEventUseCaseProvider;

  private final Provider<RequestConversionCheckUseCase> requestConversionCheckUseCaseProvider;

  private final Provider<RewardErrorFactory> rewardErrorFactoryProvider;

  public CampaignEventDispatcher_Factory(Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider, Provider<RequestRewardUseCase> requestRewardUseCaseProvider, Provider<RequestRewardEventUseCase> requestRewardEventUseCaseProvider, Provider<RequestConversionCheckUseCase> requestConversionCheckUseCaseProvider, Provider<RewardErrorFactory> rewardErrorFactoryProvider) {
    this.requestEventUrlUseCaseProvider = requestEventUrlUseCaseProvider;
    this.requestRewardUseCaseProvider = requestRewardUseCaseProvider;
    this.requestRewardEventUseCaseProvider = requestRewardEventUseCaseProvider;
    this.requestConversionCheckUseCaseProvider = requestConversionCheckUseCaseProvider;
    this.rewardErrorFactoryProvider = rewardErrorFactoryProvider;
  }

  @Override
  public CampaignEventDispatcher get() {
    // With two calls, each provider is asked twice; whether the two dispatchers share use cases
    // depends on the providers' scopes.
    return newInstance(requestEventUrlUseCaseProvider.get(), requestRewardUseCaseProvider.get(), requestRewardEventUseCaseProvider.get(), requestConversionCheckUseCaseProvider.get(), rewardErrorFactoryProvider.get());
  }

  public static CampaignEventDispatcher_Factory create(Provider<RequestEventUrlUseCase> requestEventUrlUseCaseProvider, Provider<RequestRewardUseCase> requestRewardUseCaseProvider, Provider<RequestRewardEventUseCase> requestRewardEventUseCaseProvider, Provider<RequestConversionCheckUseCase> requestConversionCheckUseCaseProvider, Provider<RewardErrorFactory> rewardErrorFactoryProvider) {
    return new CampaignEventDispatcher_Factory(requestEventUrlUseCaseProvider, requestRewardUseCaseProvider, requestRewardEventUseCaseProvider, requestConversionCheckUseCaseProvider, rewardErrorFactoryProvider);
  }

  /**
   * The five arguments have distinct types, so passing them in the wrong order would not compile.
   */
  public static CampaignEventDispatcher newInstance(RequestEventUrlUseCase requestEventUrlUseCase, RequestRewardUseCase requestRewardUseCase, RequestRewardEventUseCase requestRewardEventUseCase, RequestConversionCheckUseCase requestConversionCheckUseCase, RewardErrorFactory rewardErrorFactory) {
    return new CampaignEventDispatcher(requestEventUrlUseCase, requestRewardUseCase, requestRewardEventUseCase, requestConversionCheckUseCase, rewardErrorFactory);
  }
}
