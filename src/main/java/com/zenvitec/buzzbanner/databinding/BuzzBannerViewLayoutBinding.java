/*
 * View binding for a layout whose root is itself the banner view, so getRoot and bannerAdView
 * return one object; inflate always inflates detached, attaches by hand when asked, then binds.
 */
package com.zenvitec.buzzbanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrovel.cashblock.unit.adcash.view.BannerAdView;
import com.zenvitec.buzzbanner.R;

/**
 * The banner view's layout: its root is the SDK's BannerAdView, bound as bannerAdView.
 */
public final class BuzzBannerViewLayoutBinding {
  @NonNull
  private final BannerAdView rootView;

  @NonNull
  public final BannerAdView bannerAdView;

  private BuzzBannerViewLayoutBinding(@NonNull BannerAdView rootView, @NonNull BannerAdView bannerAdView) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
  }

  @NonNull
  public BannerAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzBannerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buzz_banner_view_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzBannerViewLayoutBinding bind(@NonNull View rootView) {
    // The root is cast directly, so binding a view that isn't a BannerAdView throws
    // ClassCastException.
    BannerAdView bannerAdView = (BannerAdView) rootView;
    return new BuzzBannerViewLayoutBinding(bannerAdView, bannerAdView);
  }
}
