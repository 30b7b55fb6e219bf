/*
 * Supplies BuzzAdSessionRepository from the BuzzAdBenefitCore the provider yields. The module
 * returns that core's authManager, so every get() hands back whatever the core holds at that
 * moment rather than building a new repository.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory implements Factory<BuzzAdSessionRepository> {
  private final Provider<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory(Provider<BuzzAdBenefitCore> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public BuzzAdSessionRepository get() {
    return provideBuzzAdSessionRepository(coreProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory create(Provider<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitBaseModule_ProvideBuzzAdSessionRepositoryFactory(coreProvider);
  }

  public static BuzzAdSessionRepository provideBuzzAdSessionRepository(BuzzAdBenefitCore core) {
    // A null authManager stops here with a NullPointerException instead of reaching the classes
    // that take the repository.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideBuzzAdSessionRepository(core));
  }
}
