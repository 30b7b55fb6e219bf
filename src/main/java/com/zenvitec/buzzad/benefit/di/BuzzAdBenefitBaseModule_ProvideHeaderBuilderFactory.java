/*
 * Supplies a HeaderBuilder for the app id the graph was created with. get() reads the id from its
 * provider, and the module adds the fixed label and the version values.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.lib.header.HeaderBuilder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory implements Factory<HeaderBuilder> {
  private final Provider<String> appIdProvider;

  public BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory(Provider<String> appIdProvider) {
    this.appIdProvider = appIdProvider;
  }

  @Override
  public HeaderBuilder get() {
    return provideHeaderBuilder(appIdProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory create(Provider<String> appIdProvider) {
    return new BuzzAdBenefitBaseModule_ProvideHeaderBuilderFactory(appIdProvider);
  }

  /**
   * Each call makes a new HeaderBuilder, and the result is null-checked like every other provided
   * value.
   */
  public static HeaderBuilder provideHeaderBuilder(String appId) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideHeaderBuilder(appId));
  }
}
