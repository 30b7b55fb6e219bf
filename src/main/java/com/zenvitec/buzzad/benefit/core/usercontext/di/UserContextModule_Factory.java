/*
 * Dagger Factory that builds a new UserContextModule on every get(), asking the Provider for a
 * Context each time. create wraps a Provider, and newInstance builds directly from a Context.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.di;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class UserContextModule_Factory implements Factory<UserContextModule> {
  private final Provider<Context> contextProvider;

  public UserContextModule_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserContextModule get() {
    return newInstance(contextProvider.get());
  }

  public static UserContextModule_Factory create(Provider<Context> contextProvider) {
    return new UserContextModule_Factory(contextProvider);
  }

  public static UserContextModule newInstance(Context context) {
    return new UserContextModule(context);
  }
}
