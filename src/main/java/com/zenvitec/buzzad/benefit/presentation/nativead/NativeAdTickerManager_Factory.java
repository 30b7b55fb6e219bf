/*
 * Supplies NativeAdTickerManager instances to Dagger. create() returns one shared factory, held in
 * a holder class that loads on first use, and each get() builds a new manager through
 * newInstance().
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import dagger.internal.Factory;

public final class NativeAdTickerManager_Factory implements Factory<NativeAdTickerManager> {
  @Override
  public NativeAdTickerManager get() {
    return newInstance();
  }

  public static NativeAdTickerManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NativeAdTickerManager newInstance() {
    return new NativeAdTickerManager();
  }

  private static final class InstanceHolder {
    private static final NativeAdTickerManager_Factory INSTANCE = new NativeAdTickerManager_Factory();
  }
}
