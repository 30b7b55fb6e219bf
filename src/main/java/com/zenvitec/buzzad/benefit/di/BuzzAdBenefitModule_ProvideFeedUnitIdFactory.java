/*
 * Gets the feed unit ID String by passing the BuzzAdBenefitConfig to the module's
 * provideFeedUnitId; the config is resolved again on each get().
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideFeedUnitIdFactory implements Factory<String> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  public BuzzAdBenefitModule_ProvideFeedUnitIdFactory(Provider<BuzzAdBenefitConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public String get() {
    return provideFeedUnitId(configProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideFeedUnitIdFactory create(
      Provider<BuzzAdBenefitConfig> configProvider) {
    return new BuzzAdBenefitModule_ProvideFeedUnitIdFactory(configProvider);
  }

  /**
   * The result is returned without a null check, so a null ID from the module passes through
   * unchanged.
   */
  public static String provideFeedUnitId(BuzzAdBenefitConfig buzzAdBenefitConfig) {
    return BuzzAdBenefitModule.INSTANCE.provideFeedUnitId(buzzAdBenefitConfig);
  }
}
