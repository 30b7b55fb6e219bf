/*
 * Derives a BaseRewardUseCase for Dagger by passing the BuzzAdBenefitBaseComponent, resolved
 * through its provider, to the module's providesBaseRewardUseCase.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvidesBaseRewardUseCaseFactory implements Factory<BaseRewardUseCase> {
  private final Provider<BuzzAdBenefitBaseComponent> componentProvider;

  public BuzzAdBenefitModule_ProvidesBaseRewardUseCaseFactory(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public BaseRewardUseCase get() {
    // The component provider is asked on every call, and this factory stores no use case, so each
    // get() reaches the module again.
    return providesBaseRewardUseCase(componentProvider.get());
  }

  public static BuzzAdBenefitModule_ProvidesBaseRewardUseCaseFactory create(
      Provider<BuzzAdBenefitBaseComponent> componentProvider) {
    return new BuzzAdBenefitModule_ProvidesBaseRewardUseCaseFactory(componentProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static BaseRewardUseCase providesBaseRewardUseCase(
      BuzzAdBenefitBaseComponent buzzAdBenefitBaseComponent) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesBaseRewardUseCase(buzzAdBenefitBaseComponent));
  }
}
