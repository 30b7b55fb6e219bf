/*
 * Produces a BuzzAdNavigator from the BuzzAdBenefitConfig held by its provider, leaving the choice
 * to the module's provideFeedNavigator.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideFeedNavigatorFactory implements Factory<BuzzAdNavigator> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideFeedNavigatorFactory(Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public BuzzAdNavigator get() {
    return provideFeedNavigator(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideFeedNavigatorFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideFeedNavigatorFactory(configProvider);
  }

  /**
   * Unlike most factories in this package, this one puts no null check around the module call, so
   * a null navigator reaches the caller as is.
   */
  public static BuzzAdNavigator provideFeedNavigator(BuzzAdBenefitConfig buzzAdBenefitConfig) {
    return BuzzAdBenefitModule.INSTANCE.provideFeedNavigator(buzzAdBenefitConfig);
  }
}
