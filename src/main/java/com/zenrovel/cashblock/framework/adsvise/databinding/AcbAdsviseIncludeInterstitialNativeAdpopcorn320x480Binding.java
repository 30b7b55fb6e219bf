/*
 * Holds the root FrameLayout of an included interstitial layout and binds no children. bind casts
 * its argument, so passing a view that is not a FrameLayout throws ClassCastException.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds an included native ad layout; the include is a container the ad network's views are put in.
 */
public final class AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding bind(@NonNull View rootView) {
    // No ids are looked up, so bind never fails for a missing child; the binding stores only the
    // root.
    return new AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding((FrameLayout) rootView);
  }
}
