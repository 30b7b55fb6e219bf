/*
 * Dagger factory for the remote config service, which takes no dependencies; every get builds a
 * new service from the one shared factory.
 */
package com.zenvitec.buzzad.benefit.remoteconfig;

import dagger.internal.Factory;

public final class BuzzAdBenefitRemoteConfigService_Factory implements Factory<BuzzAdBenefitRemoteConfigService> {
  @Override
  public BuzzAdBenefitRemoteConfigService get() {
    return newInstance();
  }

  public static BuzzAdBenefitRemoteConfigService_Factory create() {
    // The holder class loads on first call, creating the shared factory then.
    return InstanceHolder.INSTANCE;
  }

  public static BuzzAdBenefitRemoteConfigService newInstance() {
    return new BuzzAdBenefitRemoteConfigService();
  }

  private static final class InstanceHolder {
    private static final BuzzAdBenefitRemoteConfigService_Factory INSTANCE = new BuzzAdBenefitRemoteConfigService_Factory();
  }
}
