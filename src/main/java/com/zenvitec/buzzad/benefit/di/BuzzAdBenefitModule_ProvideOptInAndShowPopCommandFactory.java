/*
 * Assembles an OptInAndShowCommand for Dagger from three inputs: the config, a DataStore and an
 * Android Context. The constructor and create() only store the providers. Each get() resolves all
 * three and passes them to the module's provideOptInAndShowPopCommand, which returns the command
 * unchecked.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory implements Factory<OptInAndShowCommand> {
  private final Provider<BuzzAdBenefitConfig> configProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory(
      Provider<BuzzAdBenefitConfig> configProvider, Provider<DataStore> dataStoreProvider,
      Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OptInAndShowCommand get() {
    // The providers are queried in argument order, config, then DataStore, then Context, and again
    // on every call, since nothing is cached here.
    return provideOptInAndShowPopCommand(configProvider.get(), dataStoreProvider.get(), contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory create(
      Provider<BuzzAdBenefitConfig> configProvider, Provider<DataStore> dataStoreProvider,
      Provider<Context> contextProvider) {
    return new BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory(configProvider, dataStoreProvider, contextProvider);
  }

  /**
   * Static so a caller with resolved values can skip the providers; no null check is applied, so a
   * null command reaches the caller.
   */
  public static OptInAndShowCommand provideOptInAndShowPopCommand(
      BuzzAdBenefitConfig buzzAdBenefitConfig, DataStore dataStore, Context context) {
    return BuzzAdBenefitModule.INSTANCE.provideOptInAndShowPopCommand(buzzAdBenefitConfig, dataStore, context);
  }
}
