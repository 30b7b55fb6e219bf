/*
 * Supplies the in-memory persistent video status repository from BuzzCoviModule's companion object
 * to Dagger and rejects a null result. Because the factory holds no state, create hands out the
 * one instance in InstanceHolder, and get() forwards to the static
 * providesVideoStatusInMemoryRepository.
 */
package com.zenvitec.lib.covi.internal.di;

import com.zenvitec.lib.covi.internal.covi.repository.PersistentVideoStatusInMemoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory implements Factory<PersistentVideoStatusInMemoryRepository> {
  @Override
  public PersistentVideoStatusInMemoryRepository get() {
    return providesVideoStatusInMemoryRepository();
  }

  public static BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PersistentVideoStatusInMemoryRepository providesVideoStatusInMemoryRepository() {
    // Each call goes back to the module method, so whether the same repository is returned depends
    // on that method, not on this factory.
    PersistentVideoStatusInMemoryRepository repository = BuzzCoviModule.Companion.providesVideoStatusInMemoryRepository();
    // null check on the provided instance
    Preconditions.checkNotNullFromProvides(repository);
    // Reached only when the value is non-null; otherwise checkNotNullFromProvides throws
    // NullPointerException.
    return repository;
  }

  public static final class InstanceHolder {
    public static final BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory INSTANCE = new BuzzCoviModule_Companion_ProvidesVideoStatusInMemoryRepositoryFactory();
  }
}
