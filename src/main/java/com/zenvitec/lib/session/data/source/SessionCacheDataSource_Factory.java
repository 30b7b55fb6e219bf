/*
 * Builds SessionCacheDataSource for a dependency graph from a cache provider and a scheduler
 * provider.
 */
package com.zenvitec.lib.session.data.source;

import com.zenvitec.lib.session.data.cache.SessionSharedPreferenceCache;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Builds a new data source per get() from the current cache and IO scheduler.
 */
public final class SessionCacheDataSource_Factory implements Factory<SessionCacheDataSource> {
  /**
   * The constructor only stores the providers, so no cache or scheduler is fetched until get() is
   * called.
   */
  private final Provider<SessionSharedPreferenceCache> cacheProvider;

  private final Provider<Scheduler> ioSchedulerProvider;

  public SessionCacheDataSource_Factory(Provider<SessionSharedPreferenceCache> cacheProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    this.cacheProvider = cacheProvider;
    this.ioSchedulerProvider = ioSchedulerProvider;
  }

  @Override
  public SessionCacheDataSource get() {
    // Each get() yields a new data source; two of them share a session only through the
    // preferences beneath their caches.
    return newInstance(cacheProvider.get(), ioSchedulerProvider.get());
  }

  public static SessionCacheDataSource_Factory create(
      Provider<SessionSharedPreferenceCache> cacheProvider,
      Provider<Scheduler> ioSchedulerProvider) {
    return new SessionCacheDataSource_Factory(cacheProvider, ioSchedulerProvider);
  }

  public static SessionCacheDataSource newInstance(SessionSharedPreferenceCache cache,
      Scheduler ioScheduler) {
    // The scheduler given here is the one that every save and clear subscribes on.
    return new SessionCacheDataSource(cache, ioScheduler);
  }
}
