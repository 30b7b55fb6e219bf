/*
 * Supplies the in-memory VAST ad repository from BuzzCoviModule's companion object to Dagger and
 * rejects a null result. The factory holds no state, so create returns the one instance kept in
 * InstanceHolder, and get() delegates to the static providesVastAdInMemoryRepository.
 */
package com.zenvitec.lib.covi.internal.di;

import com.zenvitec.lib.covi.internal.covi.repository.VastAdInMemoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory implements Factory<VastAdInMemoryRepository> {
  @Override
  public VastAdInMemoryRepository get() {
    return providesVastAdInMemoryRepository();
  }

  public static BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VastAdInMemoryRepository providesVastAdInMemoryRepository() {
    VastAdInMemoryRepository repository = BuzzCoviModule.Companion.providesVastAdInMemoryRepository();
    // null check on the provided instance
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  /**
   * The nested holder defers building the shared factory until create first touches it; the JVM
   * initialises the class once.
   */
  public static final class InstanceHolder {
    public static final BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory INSTANCE = new BuzzCoviModule_Companion_ProvidesVastAdInMemoryRepositoryFactory();
  }
}
