/*
 * Lets a dependency graph build SessionSharedPreferenceCache over whatever preferences the
 * provider returns.
 */
package com.zenvitec.lib.session.data.cache;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new cache per get() over the preferences the provider gives.
 */
public final class SessionSharedPreferenceCache_Factory implements Factory<SessionSharedPreferenceCache> {
  private final Provider<SharedPreferences> preferencesProvider;

  public SessionSharedPreferenceCache_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SessionSharedPreferenceCache get() {
    // The provider is asked again on each get(); caches built over the same preferences file share
    // one stored session.
    return newInstance(preferencesProvider.get());
  }

  public static SessionSharedPreferenceCache_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SessionSharedPreferenceCache_Factory(preferencesProvider);
  }

  public static SessionSharedPreferenceCache newInstance(SharedPreferences preferences) {
    // newInstance is the single construction path, used by both get() and direct callers.
    return new SessionSharedPreferenceCache(preferences);
  }
}
