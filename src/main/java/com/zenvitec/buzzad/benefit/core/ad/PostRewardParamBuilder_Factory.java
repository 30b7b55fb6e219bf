/*
 * Builds PostRewardParamBuilder for Dagger: create() returns one shared factory, while get() and
 * newInstance() make a new builder on every call.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import dagger.internal.Factory;

public final class PostRewardParamBuilder_Factory implements Factory<PostRewardParamBuilder> {
  @Override
  public PostRewardParamBuilder get() {
    return newInstance();
  }

  public static PostRewardParamBuilder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PostRewardParamBuilder newInstance() {
    return new PostRewardParamBuilder();
  }

  /**
   * The JVM initializes this holder class only on the first create(), which makes the shared
   * factory lazy and safe to create from any thread.
   */
  private static final class InstanceHolder {
    private static final PostRewardParamBuilder_Factory INSTANCE = new PostRewardParamBuilder_Factory();
  }
}
