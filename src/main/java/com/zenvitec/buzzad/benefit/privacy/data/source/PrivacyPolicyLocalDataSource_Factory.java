/*
 * Dagger factory for PrivacyPolicyLocalDataSource around whatever SharedPreferences the graph
 * provides; each get asks the provider again and wraps the result in a new data source.
 */
package com.zenvitec.buzzad.benefit.privacy.data.source;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PrivacyPolicyLocalDataSource_Factory implements Factory<PrivacyPolicyLocalDataSource> {
  private final Provider<SharedPreferences> preferencesProvider;

  public PrivacyPolicyLocalDataSource_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PrivacyPolicyLocalDataSource get() {
    // All state sits in the preferences, so data sources over the same preferences see each
    // other's writes.
    return newInstance(preferencesProvider.get());
  }

  public static PrivacyPolicyLocalDataSource_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new PrivacyPolicyLocalDataSource_Factory(preferencesProvider);
  }

  public static PrivacyPolicyLocalDataSource newInstance(SharedPreferences preferences) {
    return new PrivacyPolicyLocalDataSource(preferences);
  }
}
