/*
 * Wraps SessionModule.provideSessionMapper; the module builds a new SessionMapper per call, so
 * every get() yields a distinct instance.
 */
package com.zenvitec.lib.session;

import com.zenvitec.lib.session.data.mapper.SessionMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class SessionModule_ProvideSessionMapperFactory implements Factory<SessionMapper> {
  private final SessionModule module;

  public SessionModule_ProvideSessionMapperFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionMapper get() {
    // Goes through the static method, so get() and direct callers share one null check.
    return provideSessionMapper(module);
  }

  public static SessionModule_ProvideSessionMapperFactory create(SessionModule module) {
    return new SessionModule_ProvideSessionMapperFactory(module);
  }

  public static SessionMapper provideSessionMapper(SessionModule instance) {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionMapper());
  }
}
