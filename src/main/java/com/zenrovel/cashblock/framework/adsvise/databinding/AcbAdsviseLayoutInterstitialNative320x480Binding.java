/*
 * Binds the 320x480 native interstitial layout to typed fields. Its root is a RelativeLayout, and
 * the AdPopcornSSPNativeAd is a child view within it. inflate builds the view tree from the layout
 * resource and hands the root to bind. bind looks up the ad view, the adpopcorn include and the
 * pangle include in that order, and wraps each include in its own 320x480 include binding. The
 * first view found missing stops the lookups and produces a NullPointerException naming its id.
 * When all three are present, the private constructor stores them with the cast root.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrovel.cashblock.framework.adsvise.R;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;

public final class AcbAdsviseLayoutInterstitialNative320x480Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This ad view is found by id inside the root, so it is a different object from the one getRoot
   * returns.
   */
  @NonNull
  public final AdPopcornSSPNativeAd sspNativeAdview;

  @NonNull
  public final AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding sspNativeIncludeAdpopcorn;

  @NonNull
  public final AcbAdsviseIncludeInterstitialNativePangle320x480Binding sspNativeIncludePangle;

  private AcbAdsviseLayoutInterstitialNative320x480Binding(@NonNull RelativeLayout rootView,
      @NonNull AdPopcornSSPNativeAd sspNativeAdview,
      @NonNull AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding sspNativeIncludeAdpopcorn,
      @NonNull AcbAdsviseIncludeInterstitialNativePangle320x480Binding sspNativeIncludePangle) {
    this.rootView = rootView;
    this.sspNativeAdview = sspNativeAdview;
    this.sspNativeIncludeAdpopcorn = sspNativeIncludeAdpopcorn;
    this.sspNativeIncludePangle = sspNativeIncludePangle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialNative320x480Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialNative320x480Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, with attaching left to addView below.
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_interstitial_native_320x480, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialNative320x480Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // The lookup order is the ad view, then the adpopcorn include, then the pangle include. If
      // the ad view and the pangle include were both absent, id would still hold ssp_native_adview
      // at the break, so only that id is reported.
      id = R.id.ssp_native_adview;
      AdPopcornSSPNativeAd sspNativeAdview = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeAdview == null) {
        break missingId;
      }

      id = R.id.ssp_native_include_adpopcorn;
      View sspNativeIncludeAdpopcorn = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeIncludeAdpopcorn == null) {
        break missingId;
      }
      // This include binding is created before the pangle lookup, so it is built even when the
      // pangle include turns out to be missing and bind then throws.
      AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding binding_sspNativeIncludeAdpopcorn = AcbAdsviseIncludeInterstitialNativeAdpopcorn320x480Binding
          .bind(sspNativeIncludeAdpopcorn);

      id = R.id.ssp_native_include_pangle;
      View sspNativeIncludePangle = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeIncludePangle == null) {
        break missingId;
      }
      AcbAdsviseIncludeInterstitialNativePangle320x480Binding binding_sspNativeIncludePangle = AcbAdsviseIncludeInterstitialNativePangle320x480Binding
          .bind(sspNativeIncludePangle);

      // Casting the root to RelativeLayout assumes the layout's root type. Any other root throws
      // ClassCastException after all three lookups have succeeded.
      return new AcbAdsviseLayoutInterstitialNative320x480Binding((RelativeLayout) rootView,
          sspNativeAdview, binding_sspNativeIncludeAdpopcorn, binding_sspNativeIncludePangle);
    }
    // id holds whichever lookup failed last. getResourceName turns it into a readable resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
