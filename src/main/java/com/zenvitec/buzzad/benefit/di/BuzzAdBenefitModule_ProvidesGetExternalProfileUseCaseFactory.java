/*
 * Derives a GetExternalProfileUseCase from the BuzzAdBenefitBaseComponent: get() resolves the
 * component through the provider stored at construction and passes it to the module, whose result
 * must not be null.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory implements Factory<GetExternalProfileUseCase> {
  private final Provider<BuzzAdBenefitBaseComponent> componentProvider;

  public BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public GetExternalProfileUseCase get() {
    // No result is kept, so each call queries the component provider again and reruns the module
    // method.
    return providesGetExternalProfileUseCase(componentProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory create(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    return new BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory(componentProvider);
  }

  /**
   * Static so a caller holding a resolved component can skip the provider; a null from the module
   * throws NullPointerException.
   */
  public static GetExternalProfileUseCase providesGetExternalProfileUseCase(
      BuzzAdBenefitBaseComponent buzzAdBenefitBaseComponent) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesGetExternalProfileUseCase(buzzAdBenefitBaseComponent));
  }
}
