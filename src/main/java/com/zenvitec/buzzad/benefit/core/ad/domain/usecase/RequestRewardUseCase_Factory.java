/*
 * Supplies RequestRewardUseCase instances that forward reward calls to a RewardRepositoryImpl.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestRewardUseCase_Factory implements Factory<RequestRewardUseCase> {
  /**
   * The concrete repository type is fixed here, so this use case always gets RewardRepositoryImpl.
   */
  private final Provider<RewardRepositoryImpl> repositoryProvider;

  public RequestRewardUseCase_Factory(Provider<RewardRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestRewardUseCase get() {
    // Calls the provider and constructs a new use case on every call.
    return newInstance(repositoryProvider.get());
  }

  public static RequestRewardUseCase_Factory create(Provider<RewardRepositoryImpl> repositoryProvider) {
    return new RequestRewardUseCase_Factory(repositoryProvider);
  }

  public static RequestRewardUseCase newInstance(RewardRepositoryImpl repository) {
    return new RequestRewardUseCase(repository);
  }
}
