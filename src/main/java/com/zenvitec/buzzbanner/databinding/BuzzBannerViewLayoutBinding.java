package com.zenvitec.buzzbanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenrovel.cashblock.unit.adcash.view.BannerAdView;
import com.zenvitec.buzzbanner.R;

/** The views of buzz_banner_view_layout.xml: the ad network's banner view. */
public final class BuzzBannerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final BannerAdView rootView;

  @NonNull
  public final BannerAdView bannerAdView;

  private BuzzBannerViewLayoutBinding(@NonNull BannerAdView rootView, @NonNull BannerAdView bannerAdView) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
  }

  @Override
  @NonNull
  public BannerAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static BuzzBannerViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buzz_banner_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuzzBannerViewLayoutBinding bind(@NonNull View rootView) {
    if (!(rootView instanceof BannerAdView)) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.bannerAdView)));
    }
    return new BuzzBannerViewLayoutBinding((BannerAdView) rootView, (BannerAdView) rootView);
  }
}
