/*
 * Supplies DataStore from two providers, the Context and the app id. Both are resolved on each
 * get() and passed to the module, which builds a new DataStore from them.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BuzzAdBenefitBaseModule_ProvideDataStoreFactory implements Factory<DataStore> {
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  public BuzzAdBenefitBaseModule_ProvideDataStoreFactory(Provider<Context> contextProvider, Provider<String> appIdProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
  }

  @Override
  public DataStore get() {
    // Every call constructs a new DataStore, even for the same context and app id; nothing in this
    // class reuses one.
    return provideDataStore(contextProvider.get(), appIdProvider.get());
  }

  public static BuzzAdBenefitBaseModule_ProvideDataStoreFactory create(Provider<Context> contextProvider, Provider<String> appIdProvider) {
    return new BuzzAdBenefitBaseModule_ProvideDataStoreFactory(contextProvider, appIdProvider);
  }

  public static DataStore provideDataStore(Context context, String appId) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitBaseModule.INSTANCE.provideDataStore(context, appId));
  }
}
