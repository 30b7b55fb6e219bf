/*
 * Builds CpsCategoryRepositoryImpl objects on demand for Dagger. The factory keeps a
 * CpsCategoryDataSource provider, and each get call asks that provider for a data source and wraps
 * it in a new repository through newInstance.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CpsCategoryRepositoryImpl_Factory implements Factory<CpsCategoryRepositoryImpl> {
  private final Provider<CpsCategoryDataSource> dataSourceProvider;

  public CpsCategoryRepositoryImpl_Factory(Provider<CpsCategoryDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  /**
   * Only stores the provider and never calls it, so no data source is obtained until get runs.
   */
  public static CpsCategoryRepositoryImpl_Factory create(
      Provider<CpsCategoryDataSource> dataSourceProvider) {
    return new CpsCategoryRepositoryImpl_Factory(dataSourceProvider);
  }

  public static CpsCategoryRepositoryImpl newInstance(CpsCategoryDataSource dataSource) {
    return new CpsCategoryRepositoryImpl(dataSource);
  }

  @Override
  public CpsCategoryRepositoryImpl get() {
    return newInstance(dataSourceProvider.get());
  }
}
