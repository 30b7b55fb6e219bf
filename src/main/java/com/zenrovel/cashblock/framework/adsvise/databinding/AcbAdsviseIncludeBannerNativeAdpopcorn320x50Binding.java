/*
 * Holds the root FrameLayout of an included layout and binds no children. bind casts its argument,
 * so a view that is not a FrameLayout throws ClassCastException.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds an included native ad layout; the include is a container the ad network's views are put in.
 */
public final class AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding bind(@NonNull View rootView) {
    // No child lookups happen here, so a missing id can never make this fail; only the root is
    // kept.
    return new AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding((FrameLayout) rootView);
  }
}
