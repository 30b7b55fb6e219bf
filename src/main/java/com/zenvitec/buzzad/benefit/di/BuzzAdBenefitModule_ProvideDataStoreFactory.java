/*
 * Creates a DataStore for Dagger from a Context and a String. get() takes both from providers on
 * each call and passes them to the module, whose result must not be null.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideDataStoreFactory implements Factory<DataStore> {
  private final Provider<Context> contextProvider;

  private final Provider<String> stringProvider;

  public BuzzAdBenefitModule_ProvideDataStoreFactory(Provider<Context> contextProvider,
      Provider<String> stringProvider) {
    this.contextProvider = contextProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public DataStore get() {
    // The Context is requested before the String because Java evaluates arguments left to right. A
    // provider that throws stops the call before the module runs.
    return provideDataStore(contextProvider.get(), stringProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideDataStoreFactory create(
      Provider<Context> contextProvider, Provider<String> stringProvider) {
    return new BuzzAdBenefitModule_ProvideDataStoreFactory(contextProvider, stringProvider);
  }

  public static DataStore provideDataStore(Context context, String string) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideDataStore(context, string));
  }
}
