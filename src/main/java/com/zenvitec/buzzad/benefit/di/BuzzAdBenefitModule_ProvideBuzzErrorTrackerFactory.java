/*
 * Yields a BuzzErrorTracker for Dagger by resolving an Android Context and handing it to the
 * module's provideBuzzErrorTracker.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.lib.errortracker.BuzzErrorTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory implements Factory<BuzzErrorTracker> {
  private final Provider<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BuzzErrorTracker get() {
    // The Context is fetched again on each call, and the module method runs each time, because
    // this factory holds no result.
    return provideBuzzErrorTracker(contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory create(
      Provider<Context> contextProvider) {
    return new BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory(contextProvider);
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  public static BuzzErrorTracker provideBuzzErrorTracker(Context context) {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.provideBuzzErrorTracker(context));
  }
}
