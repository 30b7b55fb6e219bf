/*
 * Supplies the BuzzAdBenefitCore by calling the module singleton with no inputs; the factory
 * itself is a single shared instance with no state.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitModule_ProvideCoreFactory implements Factory<BuzzAdBenefitCore> {
  @Override
  public BuzzAdBenefitCore get() {
    return provideCore();
  }

  public static BuzzAdBenefitModule_ProvideCoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuzzAdBenefitCore provideCore() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideCore());
  }

  /**
   * The JVM initializes this holder on the first create() call, which yields one instance without
   * explicit locking.
   */
  private static final class InstanceHolder {
    private static final BuzzAdBenefitModule_ProvideCoreFactory INSTANCE = new BuzzAdBenefitModule_ProvideCoreFactory();
  }
}
