/*
 * Builds LoadVideoAdUseCase objects for Dagger: get() resolves the VideoAdService interface
 * through the stored provider and hands it to newInstance, which calls the constructor. The
 * bindings choose the concrete service.
 */
package com.zenvitec.lib.covi.internal.domain.use_case;

import com.zenvitec.lib.covi.internal.domain.service.VideoAdService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadVideoAdUseCase_Factory implements Factory<LoadVideoAdUseCase> {
  public final Provider<VideoAdService> serviceProvider;

  public LoadVideoAdUseCase_Factory(Provider<VideoAdService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  /**
   * Makes a new use case on every call; the service is resolved again each time.
   */
  @Override
  public LoadVideoAdUseCase get() {
    return newInstance(serviceProvider.get());
  }

  public static LoadVideoAdUseCase_Factory create(Provider<VideoAdService> serviceProvider) {
    return new LoadVideoAdUseCase_Factory(serviceProvider);
  }

  public static LoadVideoAdUseCase newInstance(VideoAdService service) {
    return new LoadVideoAdUseCase(service);
  }
}
