/*
 * Keeps the root FrameLayout of an included layout and binds no child views. bind casts the view
 * it gets, so any other view type throws ClassCastException.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds an included native ad layout; the include is a container the ad network's views are put in.
 */
public final class AcbAdsviseIncludeBannerNativePangle320x100Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AcbAdsviseIncludeBannerNativePangle320x100Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseIncludeBannerNativePangle320x100Binding bind(@NonNull View rootView) {
    // No ids are resolved, so bind never fails for a missing child view; the binding holds just
    // the root.
    return new AcbAdsviseIncludeBannerNativePangle320x100Binding((FrameLayout) rootView);
  }
}
