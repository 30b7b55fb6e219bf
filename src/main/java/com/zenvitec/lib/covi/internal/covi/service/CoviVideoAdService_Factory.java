/*
 * Builds CoviVideoAdService objects for Dagger: get() asks the stored VastAdRepository provider
 * for a repository and passes it to newInstance, which calls the constructor. create only wraps a
 * provider, and newInstance serves callers that already hold a repository.
 */
package com.zenvitec.lib.covi.internal.covi.service;

import com.zenvitec.lib.covi.internal.covi.repository.VastAdRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoviVideoAdService_Factory implements Factory<CoviVideoAdService> {
  public final Provider<VastAdRepository> repositoryProvider;

  public CoviVideoAdService_Factory(Provider<VastAdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Makes a new service on every call; any sharing has to come from the scoping of this binding.
   */
  @Override
  public CoviVideoAdService get() {
    return newInstance(repositoryProvider.get());
  }

  public static CoviVideoAdService_Factory create(Provider<VastAdRepository> repositoryProvider) {
    return new CoviVideoAdService_Factory(repositoryProvider);
  }

  public static CoviVideoAdService newInstance(VastAdRepository repository) {
    return new CoviVideoAdService(repository);
  }
}
