/*
 * Fills the four use-case fields of a BuzzCovi instance from Dagger providers. The constructor, or
 * create, stores one provider per dependency. injectMembers then asks each provider for a value
 * and hands it to the matching static inject method, which writes the field directly. The static
 * inject methods can also be called on their own to set a single field. Nothing is cached here, so
 * whether get() returns a shared or a new object depends on how each provider is bound.
 */
package com.zenvitec.lib.covi;

import android.content.Context;

import com.zenvitec.lib.covi.internal.domain.use_case.ApplyPersistentVideoStatusUseCase;
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoAdUseCase;
import com.zenvitec.lib.covi.internal.domain.use_case.LoadVideoViewUseCase;
import com.zenvitec.lib.covi.internal.domain.use_case.UpdatePersistentVideoStatusUseCase;

import kr.co.dorlaro.coviad.view.CoviAdPlayerView;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BuzzCovi_MembersInjector implements MembersInjector<BuzzCovi> {
  public final Provider<LoadVideoAdUseCase> loadVideoAdUseCaseProvider;

  public final Provider<LoadVideoViewUseCase<Context, CoviAdPlayerView>> loadVideoViewUseCaseProvider;

  public final Provider<ApplyPersistentVideoStatusUseCase> applyPersistentVideoStatusUseCaseProvider;

  public final Provider<UpdatePersistentVideoStatusUseCase> updatePersistentVideoStatusUseCaseProvider;

  public BuzzCovi_MembersInjector(Provider<LoadVideoAdUseCase> loadVideoAdUseCaseProvider,
      Provider<LoadVideoViewUseCase<Context, CoviAdPlayerView>> loadVideoViewUseCaseProvider,
      Provider<ApplyPersistentVideoStatusUseCase> applyPersistentVideoStatusUseCaseProvider,
      Provider<UpdatePersistentVideoStatusUseCase> updatePersistentVideoStatusUseCaseProvider) {
    this.loadVideoAdUseCaseProvider = loadVideoAdUseCaseProvider;
    this.loadVideoViewUseCaseProvider = loadVideoViewUseCaseProvider;
    this.applyPersistentVideoStatusUseCaseProvider = applyPersistentVideoStatusUseCaseProvider;
    this.updatePersistentVideoStatusUseCaseProvider = updatePersistentVideoStatusUseCaseProvider;
  }

  /**
   * Does the same as the constructor but returns the result typed as the MembersInjector
   * interface; no provider is called until injection runs.
   */
  public static MembersInjector<BuzzCovi> create(
      Provider<LoadVideoAdUseCase> loadVideoAdUseCaseProvider,
      Provider<LoadVideoViewUseCase<Context, CoviAdPlayerView>> loadVideoViewUseCaseProvider,
      Provider<ApplyPersistentVideoStatusUseCase> applyPersistentVideoStatusUseCaseProvider,
      Provider<UpdatePersistentVideoStatusUseCase> updatePersistentVideoStatusUseCaseProvider) {
    return new BuzzCovi_MembersInjector(loadVideoAdUseCaseProvider, loadVideoViewUseCaseProvider, applyPersistentVideoStatusUseCaseProvider, updatePersistentVideoStatusUseCaseProvider);
  }

  /**
   * Calls get() on every provider each time it runs, so injecting the same BuzzCovi twice may
   * replace its fields with different objects when the bindings are unscoped; the four writes run
   * in a fixed order but none reads another.
   */
  @Override
  public void injectMembers(BuzzCovi instance) {
    injectLoadVideoAdUseCase(instance, loadVideoAdUseCaseProvider.get());
    injectLoadVideoViewUseCase(instance, loadVideoViewUseCaseProvider.get());
    injectApplyPersistentVideoStatusUseCase(instance, applyPersistentVideoStatusUseCaseProvider.get());
    injectUpdatePersistentVideoStatusUseCase(instance, updatePersistentVideoStatusUseCaseProvider.get());
  }

  /**
   * Writes the field directly, so BuzzCovi must keep it non-private and visible from this package;
   * a null argument is stored as is.
   */
  public static void injectLoadVideoAdUseCase(BuzzCovi instance,
      LoadVideoAdUseCase loadVideoAdUseCase) {
    instance.loadVideoAdUseCase = loadVideoAdUseCase;
  }

  public static void injectLoadVideoViewUseCase(BuzzCovi instance,
      LoadVideoViewUseCase<Context, CoviAdPlayerView> loadVideoViewUseCase) {
    instance.loadVideoViewUseCase = loadVideoViewUseCase;
  }

  public static void injectApplyPersistentVideoStatusUseCase(BuzzCovi instance,
      ApplyPersistentVideoStatusUseCase applyPersistentVideoStatusUseCase) {
    instance.applyPersistentVideoStatusUseCase = applyPersistentVideoStatusUseCase;
  }

  public static void injectUpdatePersistentVideoStatusUseCase(BuzzCovi instance,
      UpdatePersistentVideoStatusUseCase updatePersistentVideoStatusUseCase) {
    instance.updatePersistentVideoStatusUseCase = updatePersistentVideoStatusUseCase;
  }
}
