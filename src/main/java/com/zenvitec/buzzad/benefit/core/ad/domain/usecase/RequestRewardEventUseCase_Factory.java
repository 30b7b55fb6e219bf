/*
 * Supplies RequestRewardEventUseCase instances backed by the RewardRepositoryImpl from its
 * provider.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestRewardEventUseCase_Factory implements Factory<RequestRewardEventUseCase> {
  /**
   * The concrete RewardRepositoryImpl is injected where the use case declares a RewardRepository.
   */
  private final Provider<RewardRepositoryImpl> repositoryProvider;

  public RequestRewardEventUseCase_Factory(Provider<RewardRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestRewardEventUseCase get() {
    // A new use case comes out of each get(), built on whatever repository the provider returns
    // then.
    return newInstance(repositoryProvider.get());
  }

  public static RequestRewardEventUseCase_Factory create(Provider<RewardRepositoryImpl> repositoryProvider) {
    return new RequestRewardEventUseCase_Factory(repositoryProvider);
  }

  public static RequestRewardEventUseCase newInstance(RewardRepositoryImpl repository) {
    return new RequestRewardEventUseCase(repository);
  }
}
