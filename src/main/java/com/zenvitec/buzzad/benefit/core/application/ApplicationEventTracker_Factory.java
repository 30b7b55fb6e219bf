/*
 * Creates ApplicationEventTracker objects, which take no dependencies. One shared factory is used,
 * but get still returns a new tracker on every call.
 */
package com.zenvitec.buzzad.benefit.core.application;

import dagger.internal.Factory;

public final class ApplicationEventTracker_Factory implements Factory<ApplicationEventTracker> {
  @Override
  public ApplicationEventTracker get() {
    return newInstance();
  }

  public static ApplicationEventTracker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApplicationEventTracker newInstance() {
    return new ApplicationEventTracker();
  }

  /**
   * The JVM initializes this holder class once, on first use, so every create call returns the
   * same factory.
   */
  private static final class InstanceHolder {
    private static final ApplicationEventTracker_Factory INSTANCE = new ApplicationEventTracker_Factory();
  }
}
