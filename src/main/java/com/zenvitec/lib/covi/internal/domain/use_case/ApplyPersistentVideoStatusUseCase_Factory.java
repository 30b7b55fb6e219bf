/*
 * Builds ApplyPersistentVideoStatusUseCase objects from a PersistentVideoStatusRepository
 * provider: get() resolves the repository and passes it to newInstance, which calls the
 * constructor. The dependency is the repository interface, so the bindings decide which
 * implementation the use case receives.
 */
package com.zenvitec.lib.covi.internal.domain.use_case;

import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplyPersistentVideoStatusUseCase_Factory implements Factory<ApplyPersistentVideoStatusUseCase> {
  public final Provider<PersistentVideoStatusRepository> repositoryProvider;

  public ApplyPersistentVideoStatusUseCase_Factory(
      Provider<PersistentVideoStatusRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Resolves the repository on every call, so each use case gets whatever the provider returns at
   * that moment.
   */
  @Override
  public ApplyPersistentVideoStatusUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static ApplyPersistentVideoStatusUseCase_Factory create(
      Provider<PersistentVideoStatusRepository> repositoryProvider) {
    return new ApplyPersistentVideoStatusUseCase_Factory(repositoryProvider);
  }

  public static ApplyPersistentVideoStatusUseCase newInstance(PersistentVideoStatusRepository repository) {
    return new ApplyPersistentVideoStatusUseCase(repository);
  }
}
