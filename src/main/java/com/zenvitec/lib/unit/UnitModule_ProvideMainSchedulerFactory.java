/*
 * Wraps UnitModule.provideMainScheduler as a Dagger factory: get() and the static
 * provideMainScheduler both call that method on the held module.
 */
package com.zenvitec.lib.unit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

/**
 * Hands out what the module's method returns on each get(); the factory keeps nothing.
 */
public final class UnitModule_ProvideMainSchedulerFactory implements Factory<Scheduler> {
  private final UnitModule module;

  public UnitModule_ProvideMainSchedulerFactory(UnitModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideMainScheduler(module);
  }

  public static UnitModule_ProvideMainSchedulerFactory create(UnitModule module) {
    return new UnitModule_ProvideMainSchedulerFactory(module);
  }

  public static Scheduler provideMainScheduler(UnitModule instance) {
    // checkNotNullFromProvides throws if the method returns null, so null never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideMainScheduler());
  }
}
