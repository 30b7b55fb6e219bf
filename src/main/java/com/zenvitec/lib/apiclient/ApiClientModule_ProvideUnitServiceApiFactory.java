/*
 * get takes a client from httpClientProvider on every call and passes it, with the module, to the
 * static provideUnitServiceApi. That method asks the module and checks what it returns. create
 * builds the factory from the same two arguments.
 */
package com.zenvitec.lib.apiclient;

import com.zenvitec.lib.apiclient.feature.unit.UnitServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds a new UnitServiceApi per get() from the module and the current http client.
 */
public final class ApiClientModule_ProvideUnitServiceApiFactory implements Factory<UnitServiceApi> {
  private final ApiClientModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  public ApiClientModule_ProvideUnitServiceApiFactory(ApiClientModule module,
      Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public UnitServiceApi get() {
    return provideUnitServiceApi(module, httpClientProvider.get());
  }

  public static ApiClientModule_ProvideUnitServiceApiFactory create(ApiClientModule module,
      Provider<OkHttpClient> httpClientProvider) {
    return new ApiClientModule_ProvideUnitServiceApiFactory(module, httpClientProvider);
  }

  public static UnitServiceApi provideUnitServiceApi(ApiClientModule instance, OkHttpClient httpClient) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so get never hands
    // out a null service.
    return Preconditions.checkNotNullFromProvides(instance.provideUnitServiceApi(httpClient));
  }
}
