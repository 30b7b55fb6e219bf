/*
 * Lets Dagger build EventUrlRepositoryImpl: get() takes the data source from its provider and
 * wraps it in a new repository on each call. create() builds the factory, and newInstance() builds
 * a repository from a data source the caller already has.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EventUrlRepositoryImpl_Factory implements Factory<EventUrlRepositoryImpl> {
  private final Provider<EventUrlDataSourceRetrofit> remoteProvider;

  public EventUrlRepositoryImpl_Factory(Provider<EventUrlDataSourceRetrofit> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public EventUrlRepositoryImpl get() {
    // A new repository is made each time, but it may wrap the same data source if the provider is
    // scoped.
    return newInstance(remoteProvider.get());
  }

  public static EventUrlRepositoryImpl_Factory create(Provider<EventUrlDataSourceRetrofit> remoteProvider) {
    return new EventUrlRepositoryImpl_Factory(remoteProvider);
  }

  public static EventUrlRepositoryImpl newInstance(EventUrlDataSourceRetrofit remote) {
    return new EventUrlRepositoryImpl(remote);
  }
}
