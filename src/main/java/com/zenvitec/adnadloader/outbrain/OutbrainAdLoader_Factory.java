/*
 * Supplies OutbrainAdLoader objects through Dagger's Factory interface. Each get call takes an
 * OBRequest from the injected provider and passes it to newInstance, so every call builds a new
 * loader.
 */
package com.zenvitec.adnadloader.outbrain;

import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutbrainAdLoader_Factory implements Factory<OutbrainAdLoader> {
  private final Provider<OBRequest> requestProvider;

  public OutbrainAdLoader_Factory(Provider<OBRequest> requestProvider) {
    this.requestProvider = requestProvider;
  }

  public static OutbrainAdLoader_Factory create(Provider<OBRequest> requestProvider) {
    return new OutbrainAdLoader_Factory(requestProvider);
  }

  /**
   * Builds a loader from a request the caller already holds, without touching any provider.
   */
  public static OutbrainAdLoader newInstance(OBRequest request) {
    return new OutbrainAdLoader(request);
  }

  @Override
  public OutbrainAdLoader get() {
    return newInstance(requestProvider.get());
  }
}
