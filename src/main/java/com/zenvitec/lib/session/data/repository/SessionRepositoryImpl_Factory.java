/*
 * Supplies SessionRepositoryImpl to a dependency graph; each get() builds a new repository from
 * whatever the two providers return at that moment.
 */
package com.zenvitec.lib.session.data.repository;

import com.zenvitec.lib.session.data.source.SessionCacheDataSource;
import com.zenvitec.lib.session.data.source.SessionRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new repository per get() from the current cache and remote data sources.
 */
public final class SessionRepositoryImpl_Factory implements Factory<SessionRepositoryImpl> {
  /**
   * Held as providers rather than instances, so each repository gets data sources fetched at its
   * own creation.
   */
  private final Provider<SessionCacheDataSource> sessionCacheDataSourceProvider;

  private final Provider<SessionRemoteDataSource> sessionRemoteDataSourceProvider;

  public SessionRepositoryImpl_Factory(
      Provider<SessionCacheDataSource> sessionCacheDataSourceProvider,
      Provider<SessionRemoteDataSource> sessionRemoteDataSourceProvider) {
    this.sessionCacheDataSourceProvider = sessionCacheDataSourceProvider;
    this.sessionRemoteDataSourceProvider = sessionRemoteDataSourceProvider;
  }

  @Override
  public SessionRepositoryImpl get() {
    // Both providers are asked on every get(); the repository keeps no state of its own, so a new
    // instance still sees sessions stored in the preferences beneath.
    return newInstance(sessionCacheDataSourceProvider.get(), sessionRemoteDataSourceProvider.get());
  }

  public static SessionRepositoryImpl_Factory create(
      Provider<SessionCacheDataSource> sessionCacheDataSourceProvider,
      Provider<SessionRemoteDataSource> sessionRemoteDataSourceProvider) {
    return new SessionRepositoryImpl_Factory(sessionCacheDataSourceProvider, sessionRemoteDataSourceProvider);
  }

  public static SessionRepositoryImpl newInstance(SessionCacheDataSource sessionCacheDataSource,
      SessionRemoteDataSource sessionRemoteDataSource) {
    // newInstance is the only place the constructor is called, shared by get() and direct callers.
    return new SessionRepositoryImpl(sessionCacheDataSource, sessionRemoteDataSource);
  }
}
