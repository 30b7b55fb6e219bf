/*
 * Supplies a BuzzCoviAgent to Dagger by calling the singleton BuzzAdBenefitBaseModule, with no
 * inputs of its own.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitBaseModule_ProvidesBuzzCoviAgentFactory implements Factory<BuzzCoviAgent> {
  @Override
  public BuzzCoviAgent get() {
    return providesBuzzCoviAgent();
  }

  public static BuzzAdBenefitBaseModule_ProvidesBuzzCoviAgentFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws NullPointerException if the module method returns null, so get() never hands out null.
   */
  public static BuzzCoviAgent providesBuzzCoviAgent() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.providesBuzzCoviAgent());
  }

  /**
   * The JVM initializes this holder once, on the first create() call, so all callers share one
   * stateless factory.
   */
  private static final class InstanceHolder {
    private static final BuzzAdBenefitBaseModule_ProvidesBuzzCoviAgentFactory INSTANCE = new BuzzAdBenefitBaseModule_ProvidesBuzzCoviAgentFactory();
  }
}
