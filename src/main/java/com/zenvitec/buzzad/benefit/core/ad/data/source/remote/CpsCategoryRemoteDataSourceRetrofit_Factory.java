/*
 * Produces CpsCategoryRemoteDataSourceRetrofit objects for Dagger from a Retrofit provider. Each
 * get call fetches a Retrofit instance from the provider and hands it to newInstance, which
 * constructs a fresh data source.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CpsCategoryRemoteDataSourceRetrofit_Factory implements Factory<CpsCategoryRemoteDataSourceRetrofit> {
  private final Provider<Retrofit> retrofitProvider;

  public CpsCategoryRemoteDataSourceRetrofit_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static CpsCategoryRemoteDataSourceRetrofit_Factory create(Provider<Retrofit> retrofitProvider) {
    return new CpsCategoryRemoteDataSourceRetrofit_Factory(retrofitProvider);
  }

  /**
   * Builds the data source from a Retrofit instance the caller supplies, without needing a
   * factory.
   */
  public static CpsCategoryRemoteDataSourceRetrofit newInstance(Retrofit retrofit) {
    return new CpsCategoryRemoteDataSourceRetrofit(retrofit);
  }

  @Override
  public CpsCategoryRemoteDataSourceRetrofit get() {
    return newInstance(retrofitProvider.get());
  }
}
