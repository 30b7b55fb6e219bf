/*
 * Supplies a BuzzAdTheme from the module singleton with no inputs; get() and the static
 * providesBuzzAdTheme make the same module call.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory implements Factory<BuzzAdTheme> {
  @Override
  public BuzzAdTheme get() {
    return providesBuzzAdTheme();
  }

  public static BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null theme from the module raises NullPointerException instead of being returned.
   */
  public static BuzzAdTheme providesBuzzAdTheme() {
    return Preconditions.checkNotNullFromProvides(BuzzAdBenefitModule.INSTANCE.providesBuzzAdTheme());
  }

  /**
   * The JVM creates this single shared factory once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory INSTANCE = new BuzzAdBenefitModule_ProvidesBuzzAdThemeFactory();
  }
}
