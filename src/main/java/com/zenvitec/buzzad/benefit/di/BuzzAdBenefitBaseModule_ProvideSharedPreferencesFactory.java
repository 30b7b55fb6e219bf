/*
 * Supplies the app's SharedPreferences. get() reads the Context and the app id from their
 * providers, and the module opens the preferences file named after that id in private mode.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  public BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory(Provider<Context> contextProvider, Provider<String> appIdProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public SharedPreferences get() {
    // The file name is derived from the app id, so a graph built for app id 123 and one built for
    // app id 456 read and write separate files.
    return provideSharedPreferences(contextProvider.get(), appIdProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory create(Provider<Context> contextProvider, Provider<String> appIdProvider) {
    return new BuzzAdBenefitBaseModule_ProvideSharedPreferencesFactory(contextProvider, appIdProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context, String appId) {
    // Android returns the same SharedPreferences object for the same name within a process, so
    // repeated calls here share one instance per app id.
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideSharedPreferences(context, appId));
  }
}
