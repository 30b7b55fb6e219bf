/*
 * get takes a client from httpClientProvider on every call and passes it, with the module, to the
 * static provideSessionServiceApi. That method calls the module and checks the result. create is a
 * static way to build the factory from the same two arguments.
 */
package com.zenvitec.lib.apiclient;

import com.zenvitec.lib.apiclient.feature.session.SessionServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds a new SessionServiceApi per get() from the module and the current http client.
 */
public final class ApiClientModule_ProvideSessionServiceApiFactory implements Factory<SessionServiceApi> {
  private final ApiClientModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  public ApiClientModule_ProvideSessionServiceApiFactory(ApiClientModule module,
      Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SessionServiceApi get() {
    return provideSessionServiceApi(module, httpClientProvider.get());
  }

  public static ApiClientModule_ProvideSessionServiceApiFactory create(ApiClientModule module,
      Provider<OkHttpClient> httpClientProvider) {
    return new ApiClientModule_ProvideSessionServiceApiFactory(module, httpClientProvider);
  }

  public static SessionServiceApi provideSessionServiceApi(ApiClientModule instance, OkHttpClient httpClient) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get
    // never hands out a null service.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionServiceApi(httpClient));
  }
}
