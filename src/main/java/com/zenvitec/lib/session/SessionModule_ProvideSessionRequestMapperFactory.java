/*
 * Wraps SessionModule.provideSessionRequestMapper; the module builds a new SessionRequestMapper
 * per call, so every get() yields a distinct instance.
 */
package com.zenvitec.lib.session;

import com.zenvitec.lib.session.data.mapper.SessionRequestMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class SessionModule_ProvideSessionRequestMapperFactory implements Factory<SessionRequestMapper> {
  private final SessionModule module;

  public SessionModule_ProvideSessionRequestMapperFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public SessionRequestMapper get() {
    // Goes through the static method, so get() and direct callers share one null check.
    return provideSessionRequestMapper(module);
  }

  public static SessionModule_ProvideSessionRequestMapperFactory create(SessionModule module) {
    return new SessionModule_ProvideSessionRequestMapperFactory(module);
  }

  public static SessionRequestMapper provideSessionRequestMapper(SessionModule instance) {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException rather
    // than passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionRequestMapper());
  }
}
