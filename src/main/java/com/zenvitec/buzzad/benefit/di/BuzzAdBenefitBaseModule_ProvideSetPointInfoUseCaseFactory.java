/*
 * Supplies SetPointInfoUsecase by resolving a UserContextModule from the provider on each get()
 * and returning whatever its provideSetPointInfoUsecase gives, null-checked. It works the same way
 * as the clear and get user-context factories.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideSetPointInfoUseCaseFactory implements Factory<SetPointInfoUsecase> {
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitBaseModule_ProvideSetPointInfoUseCaseFactory(Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public SetPointInfoUsecase get() {
    return provideSetPointInfoUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideSetPointInfoUseCaseFactory create(Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitBaseModule_ProvideSetPointInfoUseCaseFactory(userContextModuleProvider);
  }

  public static SetPointInfoUsecase provideSetPointInfoUseCase(UserContextModule userContextModule) {
    // If the module yields null, a NullPointerException is thrown here rather than later, in the
    // code that sets point info.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideSetPointInfoUseCase(userContextModule));
  }
}
