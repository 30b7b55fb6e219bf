/*
 * Supplies SessionUseCase to the Dagger graph. get() takes the repository and the main scheduler
 * from their providers at call time and hands them to newInstance, the single constructor call,
 * and create() wraps the two providers into a factory.
 */
package com.zenvitec.lib.session.domain;

import com.zenvitec.lib.session.data.repository.SessionRepositoryImpl;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Builds a new use case per get() from the current repository and main scheduler.
 */
public final class SessionUseCase_Factory implements Factory<SessionUseCase> {
  private final Provider<SessionRepositoryImpl> repositoryProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  public SessionUseCase_Factory(Provider<SessionRepositoryImpl> repositoryProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public SessionUseCase get() {
    // Both providers are asked on every get(), so two calls give two use cases even when the
    // repository they get is shared.
    return newInstance(repositoryProvider.get(), mainSchedulerProvider.get());
  }

  public static SessionUseCase_Factory create(Provider<SessionRepositoryImpl> repositoryProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new SessionUseCase_Factory(repositoryProvider, mainSchedulerProvider);
  }

  public static SessionUseCase newInstance(SessionRepositoryImpl repository,
      Scheduler mainScheduler) {
    return new SessionUseCase(repository, mainScheduler);
  }
}
