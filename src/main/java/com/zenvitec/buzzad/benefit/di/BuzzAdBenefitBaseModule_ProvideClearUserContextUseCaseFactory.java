/*
 * Supplies ClearUserContextUsecase by asking the stored provider for a UserContextModule on each
 * get() and returning the use case from that module's provideClearUserContextUsecase. This class
 * builds nothing itself, so whether the use case is new or shared is up to UserContextModule.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory implements Factory<ClearUserContextUsecase> {
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory(Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public ClearUserContextUsecase get() {
    return provideClearUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory create(Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitBaseModule_ProvideClearUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static ClearUserContextUsecase provideClearUserContextUseCase(UserContextModule userContextModule) {
    // The null check guards the value UserContextModule hands back; if that value is null, the
    // call throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideClearUserContextUseCase(userContextModule));
  }
}
