/*
 * Provides stateless RewardErrorFactory instances from a single shared factory object.
 */
package com.zenvitec.buzzad.benefit.core.ad.reward;

import dagger.internal.Factory;

public final class RewardErrorFactory_Factory implements Factory<RewardErrorFactory> {
  @Override
  public RewardErrorFactory get() {
    // Constructs a new RewardErrorFactory on every get().
    return newInstance();
  }

  /**
   * Returns the one instance in InstanceHolder, which the JVM creates lazily when the holder class
   * is first used.
   */
  public static RewardErrorFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RewardErrorFactory newInstance() {
    return new RewardErrorFactory();
  }

  private static final class InstanceHolder {
    private static final RewardErrorFactory_Factory INSTANCE = new RewardErrorFactory_Factory();
  }
}
