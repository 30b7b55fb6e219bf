/*
 * Supplies BuzzAdPop instances for dependency injection. It holds one Provider per constructor
 * argument, and each get pulls a value from every provider and hands them to the package-private
 * constructor through newInstance. Nothing is cached here, so whether repeated get calls share
 * objects depends on the providers supplied to create.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdPop_Factory implements Factory<BuzzAdPop> {
  private final Provider<Context> contextProvider;

  private final Provider<BuzzAdPopOptInManager> optInManagerProvider;

  private final Provider<PopConfig> configProvider;

  private final Provider<PopEventTracker> eventTrackerProvider;

  public BuzzAdPop_Factory(Provider<Context> contextProvider,
      Provider<BuzzAdPopOptInManager> optInManagerProvider, Provider<PopConfig> configProvider,
      Provider<PopEventTracker> eventTrackerProvider) {
    this.contextProvider = contextProvider;
    this.optInManagerProvider = optInManagerProvider;
    this.configProvider = configProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public BuzzAdPop get() {
    // Arguments follow the BuzzAdPop constructor order: context, opt-in manager, config, event
    // tracker.
    return newInstance(contextProvider.get(), optInManagerProvider.get(), configProvider.get(), eventTrackerProvider.get());
  }

  public static BuzzAdPop_Factory create(Provider<Context> contextProvider,
      Provider<BuzzAdPopOptInManager> optInManagerProvider, Provider<PopConfig> configProvider,
      Provider<PopEventTracker> eventTrackerProvider) {
    return new BuzzAdPop_Factory(contextProvider, optInManagerProvider, configProvider, eventTrackerProvider);
  }

  public static BuzzAdPop newInstance(Context context, BuzzAdPopOptInManager optInManager,
      PopConfig config, PopEventTracker eventTracker) {
    return new BuzzAdPop(context, optInManager, config, eventTracker);
  }
}
