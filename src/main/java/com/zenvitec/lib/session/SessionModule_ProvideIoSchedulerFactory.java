/*
 * Wraps SessionModule.provideIoScheduler so a dependency graph can ask for the IO scheduler.
 */
package com.zenvitec.lib.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class SessionModule_ProvideIoSchedulerFactory implements Factory<Scheduler> {
  private final SessionModule module;

  public SessionModule_ProvideIoSchedulerFactory(SessionModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // Delegates to the static method, so get() and direct callers go through the same null check.
    return provideIoScheduler(module);
  }

  public static SessionModule_ProvideIoSchedulerFactory create(SessionModule module) {
    return new SessionModule_ProvideIoSchedulerFactory(module);
  }

  public static Scheduler provideIoScheduler(SessionModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideIoScheduler());
  }
}
