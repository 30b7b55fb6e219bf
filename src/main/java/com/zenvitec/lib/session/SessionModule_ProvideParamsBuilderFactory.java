/*
 * Wraps SessionModule.provideParamsBuilder; the module builds a new ParamsBuilder per call, so
 * every get() yields a distinct instance.
 */
package com.zenvitec.lib.session;

import com.zenvitec.lib.session.data.ParamsBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class SessionModule_ProvideParamsBuilderFactory implements Factory<ParamsBuilder> {
  private final SessionModule module;

  public SessionModule_ProvideParamsBuilderFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public ParamsBuilder get() {
    // Goes through the static method, so get() and direct callers share one null check.
    return provideParamsBuilder(module);
  }

  public static SessionModule_ProvideParamsBuilderFactory create(SessionModule module) {
    return new SessionModule_ProvideParamsBuilderFactory(module);
  }

  public static ParamsBuilder provideParamsBuilder(SessionModule instance) {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideParamsBuilder());
  }
}
