/*
 * Builds a BuzzAdBenefitBaseComponent from four dependencies: a Context, a String, the config and
 * an OkHttpClient. The constructor and create() only store the providers, so nothing is resolved
 * until get() runs. Each get() then queries all four providers and hands the values to the
 * module's provideBaseComponent, rejecting a null result.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BuzzAdBenefitModule_ProvideBaseComponentFactory implements Factory<BuzzAdBenefitBaseComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<String> stringProvider;

  private final Provider<BuzzAdBenefitConfig> configProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  public BuzzAdBenefitModule_ProvideBaseComponentFactory(Provider<Context> contextProvider,
      Provider<String> stringProvider, Provider<BuzzAdBenefitConfig> configProvider,
      Provider<OkHttpClient> httpClientProvider) {
    this.contextProvider = contextProvider;
    this.stringProvider = stringProvider;
    this.configProvider = configProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public BuzzAdBenefitBaseComponent get() {
    // Java evaluates arguments left to right, so the providers are queried as context, string,
    // config, then HTTP client. Nothing is cached here, so every call reaches the module again.
    return provideBaseComponent(contextProvider.get(), stringProvider.get(), configProvider.get(), httpClientProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideBaseComponentFactory create(
      Provider<Context> contextProvider, Provider<String> stringProvider,
      Provider<BuzzAdBenefitConfig> configProvider, Provider<OkHttpClient> httpClientProvider) {
    return new BuzzAdBenefitModule_ProvideBaseComponentFactory(contextProvider, stringProvider, configProvider, httpClientProvider);
  }

  /**
   * Static so a caller with resolved values can skip the providers; a null from the module throws
   * NullPointerException.
   */
  public static BuzzAdBenefitBaseComponent provideBaseComponent(Context context, String string,
      BuzzAdBenefitConfig buzzAdBenefitConfig, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideBaseComponent(context, string, buzzAdBenefitConfig, httpClient));
  }
}
