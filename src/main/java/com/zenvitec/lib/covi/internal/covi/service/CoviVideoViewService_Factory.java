/*
 * Builds CoviVideoViewService objects for Dagger: get() resolves a VastAdRepository through the
 * stored provider and passes it to newInstance, which calls the constructor. create only wraps a
 * provider, and newInstance lets a caller with a repository in hand skip the provider.
 */
package com.zenvitec.lib.covi.internal.covi.service;

import com.zenvitec.lib.covi.internal.covi.repository.VastAdRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoviVideoViewService_Factory implements Factory<CoviVideoViewService> {
  public final Provider<VastAdRepository> repositoryProvider;

  public CoviVideoViewService_Factory(Provider<VastAdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Produces a new service on every call and resolves the repository again each time.
   */
  @Override
  public CoviVideoViewService get() {
    return newInstance(repositoryProvider.get());
  }

  public static CoviVideoViewService_Factory create(Provider<VastAdRepository> repositoryProvider) {
    return new CoviVideoViewService_Factory(repositoryProvider);
  }

  public static CoviVideoViewService newInstance(VastAdRepository repository) {
    return new CoviVideoViewService(repository);
  }
}
