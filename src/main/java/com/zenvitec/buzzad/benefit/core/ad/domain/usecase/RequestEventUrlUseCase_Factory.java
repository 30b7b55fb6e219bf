/*
 * Supplies RequestEventUrlUseCase instances built on the EventUrlRepositoryImpl its provider
 * returns.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RequestEventUrlUseCase_Factory implements Factory<RequestEventUrlUseCase> {
  /**
   * Because the provider is typed to EventUrlRepositoryImpl, that class is the use case's
   * EventUrlRepository.
   */
  private final Provider<EventUrlRepositoryImpl> repositoryProvider;

  public RequestEventUrlUseCase_Factory(Provider<EventUrlRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RequestEventUrlUseCase get() {
    // Creates a new use case per call and asks the provider each time.
    return newInstance(repositoryProvider.get());
  }

  public static RequestEventUrlUseCase_Factory create(Provider<EventUrlRepositoryImpl> repositoryProvider) {
    return new RequestEventUrlUseCase_Factory(repositoryProvider);
  }

  public static RequestEventUrlUseCase newInstance(EventUrlRepositoryImpl repository) {
    return new RequestEventUrlUseCase(repository);
  }
}
