/*
 * Supplies an SdkFeedGame by calling the module's providesBuzzRoulette, which takes no inputs, and
 * rejects a null result.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitModule_ProvidesBuzzRouletteFactory implements Factory<SdkFeedGame> {
  @Override
  public SdkFeedGame get() {
    return providesBuzzRoulette();
  }

  /**
   * Returns the one instance built by the holder; it carries no state, so all callers share it.
   */
  public static BuzzAdBenefitModule_ProvidesBuzzRouletteFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SdkFeedGame providesBuzzRoulette() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesBuzzRoulette());
  }

  private static final class InstanceHolder {
    private static final BuzzAdBenefitModule_ProvidesBuzzRouletteFactory INSTANCE = new BuzzAdBenefitModule_ProvidesBuzzRouletteFactory();
  }
}
