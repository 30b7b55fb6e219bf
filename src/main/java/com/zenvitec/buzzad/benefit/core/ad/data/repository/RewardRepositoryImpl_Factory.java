/*
 * Lets Dagger build RewardRepositoryImpl: get() takes the data source from its provider and wraps
 * it in a new repository on each call. create() builds the factory, and newInstance() builds a
 * repository from a data source the caller already has.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RewardRepositoryImpl_Factory implements Factory<RewardRepositoryImpl> {
  private final Provider<RewardDataSourceRetrofit> remoteProvider;

  public RewardRepositoryImpl_Factory(Provider<RewardDataSourceRetrofit> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public RewardRepositoryImpl get() {
    // Each call makes a new repository; whether the data source is shared depends on the
    // provider's scope.
    return newInstance(remoteProvider.get());
  }

  public static RewardRepositoryImpl_Factory create(Provider<RewardDataSourceRetrofit> remoteProvider) {
    return new RewardRepositoryImpl_Factory(remoteProvider);
  }

  public static RewardRepositoryImpl newInstance(RewardDataSourceRetrofit remote) {
    return new RewardRepositoryImpl(remote);
  }
}
