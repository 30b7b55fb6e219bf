/*
 * Keeps the root FrameLayout of an included interstitial layout without binding any child views.
 * bind casts the view, so any non-FrameLayout root throws ClassCastException.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds an included native ad layout; the include is a container the ad network's views are put in.
 */
public final class AcbAdsviseIncludeInterstitialNativePangle320x480Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AcbAdsviseIncludeInterstitialNativePangle320x480Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseIncludeInterstitialNativePangle320x480Binding bind(@NonNull View rootView) {
    // No child lookups are made, so a missing id cannot make bind fail; only the root is held.
    return new AcbAdsviseIncludeInterstitialNativePangle320x480Binding((FrameLayout) rootView);
  }
}
