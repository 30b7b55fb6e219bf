/*
 * Obtains an AuthManager from the BuzzAdBenefitCore: get() resolves the core through its provider
 * and passes it to the module, which must return a non-null manager.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvidesAuthManagerFactory implements Factory<AuthManager> {
  private final Provider<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitModule_ProvidesAuthManagerFactory(Provider<BuzzAdBenefitCore> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public AuthManager get() {
    // The core is requested on each call, so whether every AuthManager comes from the same core
    // depends on how that provider is scoped.
    return providesAuthManager(coreProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesAuthManagerFactory create(
      Provider<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitModule_ProvidesAuthManagerFactory(coreProvider);
  }

  public static AuthManager providesAuthManager(BuzzAdBenefitCore buzzAdBenefitCore) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesAuthManager(buzzAdBenefitCore));
  }
}
