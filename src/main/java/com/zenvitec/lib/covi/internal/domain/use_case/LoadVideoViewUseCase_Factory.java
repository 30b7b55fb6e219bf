/*
 * Builds LoadVideoViewUseCase objects for Dagger: get() resolves a VideoViewService through the
 * stored provider and passes it to newInstance, which calls the constructor. Both classes share
 * the same two type arguments, so the service and the use case always agree on them.
 */
package com.zenvitec.lib.covi.internal.domain.use_case;

import com.zenvitec.lib.covi.internal.domain.service.VideoViewService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Context and View here are type parameters, not the Android classes; the binding fixes them, for
 * example to Context and CoviAdPlayerView as in BuzzCovi's field.
 */
public final class LoadVideoViewUseCase_Factory<Context, View> implements Factory<LoadVideoViewUseCase<Context, View>> {
  public final Provider<VideoViewService<Context, View>> serviceProvider;

  public LoadVideoViewUseCase_Factory(Provider<VideoViewService<Context, View>> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public LoadVideoViewUseCase<Context, View> get() {
    return newInstance(serviceProvider.get());
  }

  public static <Context, View> LoadVideoViewUseCase_Factory<Context, View> create(
      Provider<VideoViewService<Context, View>> serviceProvider) {
    return new LoadVideoViewUseCase_Factory<Context, View>(serviceProvider);
  }

  public static <Context, View> LoadVideoViewUseCase<Context, View> newInstance(
      VideoViewService<Context, View> service) {
    return new LoadVideoViewUseCase<Context, View>(service);
  }
}
