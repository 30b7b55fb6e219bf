/*
 * Wraps UnitModule.provideIoScheduler as a Dagger factory: get() and the static provideIoScheduler
 * both call that method on the held module.
 */
package com.zenvitec.lib.unit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class UnitModule_ProvideIoSchedulerFactory implements Factory<Scheduler> {
  private final UnitModule module;

  public UnitModule_ProvideIoSchedulerFactory(UnitModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideIoScheduler(module);
  }

  public static UnitModule_ProvideIoSchedulerFactory create(UnitModule module) {
    return new UnitModule_ProvideIoSchedulerFactory(module);
  }

  public static Scheduler provideIoScheduler(UnitModule instance) {
    // checkNotNullFromProvides throws if the method returns null, so null never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideIoScheduler());
  }
}
