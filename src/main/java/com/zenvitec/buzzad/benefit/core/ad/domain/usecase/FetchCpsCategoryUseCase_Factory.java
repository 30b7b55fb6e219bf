/*
 * Creates FetchCpsCategoryUseCase objects for Dagger. The stored CpsCategoryRepository provider is
 * queried on every get call, and newInstance wraps the repository it returns in a new use case.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchCpsCategoryUseCase_Factory implements Factory<FetchCpsCategoryUseCase> {
  /**
   * This provider is read only inside get, so whether repeated calls share one repository depends
   * on how it is bound.
   */
  private final Provider<CpsCategoryRepository> repositoryProvider;

  public FetchCpsCategoryUseCase_Factory(Provider<CpsCategoryRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static FetchCpsCategoryUseCase_Factory create(
      Provider<CpsCategoryRepository> repositoryProvider) {
    return new FetchCpsCategoryUseCase_Factory(repositoryProvider);
  }

  public static FetchCpsCategoryUseCase newInstance(CpsCategoryRepository repository) {
    return new FetchCpsCategoryUseCase(repository);
  }

  @Override
  public FetchCpsCategoryUseCase get() {
    return newInstance(repositoryProvider.get());
  }
}
