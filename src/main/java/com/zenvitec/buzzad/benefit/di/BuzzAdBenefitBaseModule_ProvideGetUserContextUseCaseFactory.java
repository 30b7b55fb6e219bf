/*
 * Supplies GetUserContextUsecase by taking it from the UserContextModule that the provider gives
 * on each get(), rather than building it here. The static method lets callers that already have a
 * module do the same without a factory.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory implements Factory<GetUserContextUsecase> {
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory(Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public GetUserContextUsecase get() {
    // The module is fetched on every call and only then asked for its use case, so no use case is
    // held between calls.
    return provideGetUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory create(Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitBaseModule_ProvideGetUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static GetUserContextUsecase provideGetUserContextUseCase(UserContextModule userContextModule) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideGetUserContextUseCase(userContextModule));
  }
}
