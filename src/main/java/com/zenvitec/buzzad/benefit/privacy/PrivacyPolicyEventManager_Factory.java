/*
 * Dagger factory for PrivacyPolicyEventManager: each get builds a new manager, so listeners and
 * senders meet only when the graph reuses one instance.
 */
package com.zenvitec.buzzad.benefit.privacy;

import dagger.internal.Factory;

public final class PrivacyPolicyEventManager_Factory implements Factory<PrivacyPolicyEventManager> {
  @Override
  public PrivacyPolicyEventManager get() {
    return newInstance();
  }

  public static PrivacyPolicyEventManager_Factory create() {
    // The holder class loads on first use, creating the one stateless factory then.
    return InstanceHolder.INSTANCE;
  }

  public static PrivacyPolicyEventManager newInstance() {
    return new PrivacyPolicyEventManager();
  }

  private static final class InstanceHolder {
    private static final PrivacyPolicyEventManager_Factory INSTANCE = new PrivacyPolicyEventManager_Factory();
  }
}
