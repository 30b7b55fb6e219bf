/*
 * Builds UpdatePersistentVideoStatusUseCase objects for Dagger: get() resolves a
 * PersistentVideoStatusRepository through the stored provider and hands it to newInstance, which
 * calls the constructor. It depends on the same repository interface as the Apply use case
 * factory.
 */
package com.zenvitec.lib.covi.internal.domain.use_case;

import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdatePersistentVideoStatusUseCase_Factory implements Factory<UpdatePersistentVideoStatusUseCase> {
  public final Provider<PersistentVideoStatusRepository> repositoryProvider;

  public UpdatePersistentVideoStatusUseCase_Factory(
      Provider<PersistentVideoStatusRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpdatePersistentVideoStatusUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Only wraps the provider; no repository is resolved until get() is called, and each call to
   * get() builds a new use case.
   */
  public static UpdatePersistentVideoStatusUseCase_Factory create(
      Provider<PersistentVideoStatusRepository> repositoryProvider) {
    return new UpdatePersistentVideoStatusUseCase_Factory(repositoryProvider);
  }

  public static UpdatePersistentVideoStatusUseCase newInstance(
      PersistentVideoStatusRepository repository) {
    return new UpdatePersistentVideoStatusUseCase(repository);
  }
}
