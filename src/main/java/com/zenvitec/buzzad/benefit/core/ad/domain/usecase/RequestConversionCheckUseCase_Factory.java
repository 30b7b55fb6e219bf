/*
 * Supplies RequestConversionCheckUseCase instances, each wired to whatever RewardRepositoryImpl
 * its provider returns.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestConversionCheckUseCase_Factory implements Factory<RequestConversionCheckUseCase> {
  /**
   * Typed to the concrete RewardRepositoryImpl, which is therefore what the use case receives as
   * its RewardRepository.
   */
  private final Provider<RewardRepositoryImpl> repositoryProvider;

  public RequestConversionCheckUseCase_Factory(Provider<RewardRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestConversionCheckUseCase get() {
    // Builds a new use case on every get(); any sharing of the repository comes from the provider.
    return newInstance(repositoryProvider.get());
  }

  public static RequestConversionCheckUseCase_Factory create(Provider<RewardRepositoryImpl> repositoryProvider) {
    return new RequestConversionCheckUseCase_Factory(repositoryProvider);
  }

  public static RequestConversionCheckUseCase newInstance(RewardRepositoryImpl repository) {
    return new RequestConversionCheckUseCase(repository);
  }
}
