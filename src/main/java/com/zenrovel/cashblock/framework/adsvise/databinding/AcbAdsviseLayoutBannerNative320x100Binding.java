/*
 * Binds the 320x100 native banner layout, whose root view is itself an AdPopcornSSPNativeAd, to
 * typed fields. inflate builds the view tree from the layout resource and hands its root to bind.
 * bind casts that root, finds the two included sub-layouts by id, wraps each in its own binding,
 * and only then builds this object through the private constructor. Callers reach the ad view
 * through getRoot or sspNativeAdview, and the inner views through the two include bindings. If
 * either include is absent, bind throws a NullPointerException that names the missing id.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrovel.cashblock.framework.adsvise.R;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;

public final class AcbAdsviseLayoutBannerNative320x100Binding implements ViewBinding {
  @NonNull
  private final AdPopcornSSPNativeAd rootView;

  /**
   * This is the same object as rootView, because bind passes the cast root for both arguments; it
   * is public, while rootView stays private behind getRoot.
   */
  @NonNull
  public final AdPopcornSSPNativeAd sspNativeAdview;

  @NonNull
  public final AcbAdsviseIncludeBannerNativeAdpopcorn320x100Binding sspNativeIncludeAdpopcorn;

  @NonNull
  public final AcbAdsviseIncludeBannerNativePangle320x100Binding sspNativeIncludePangle;

  private AcbAdsviseLayoutBannerNative320x100Binding(@NonNull AdPopcornSSPNativeAd rootView,
      @NonNull AdPopcornSSPNativeAd sspNativeAdview,
      @NonNull AcbAdsviseIncludeBannerNativeAdpopcorn320x100Binding sspNativeIncludeAdpopcorn,
      @NonNull AcbAdsviseIncludeBannerNativePangle320x100Binding sspNativeIncludePangle) {
    this.rootView = rootView;
    this.sspNativeAdview = sspNativeAdview;
    this.sspNativeIncludeAdpopcorn = sspNativeIncludeAdpopcorn;
    this.sspNativeIncludePangle = sspNativeIncludePangle;
  }

  @Override
  @NonNull
  public AdPopcornSSPNativeAd getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseLayoutBannerNative320x100Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutBannerNative320x100Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given attachToParent false, so the parent only supplies layout parameters.
    // Attaching happens on the next line through addView, and only when asked for, so parent must
    // not be null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_banner_native_320x100, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutBannerNative320x100Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // The root itself is the native ad view. A root of any other type makes this cast throw
      // ClassCastException before any child lookup runs.
      AdPopcornSSPNativeAd sspNativeAdview = (AdPopcornSSPNativeAd) rootView;

      id = R.id.ssp_native_include_adpopcorn;
      View sspNativeIncludeAdpopcorn = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeIncludeAdpopcorn == null) {
        // break leaves the labeled block with id still holding the id that was just searched for,
        // so the code after the block reports exactly that view.
        break missingId;
      }
      AcbAdsviseIncludeBannerNativeAdpopcorn320x100Binding binding_sspNativeIncludeAdpopcorn = AcbAdsviseIncludeBannerNativeAdpopcorn320x100Binding
          .bind(sspNativeIncludeAdpopcorn);

      // The adpopcorn include is checked first. If both includes are missing, the error names only
      // ssp_native_include_adpopcorn.
      id = R.id.ssp_native_include_pangle;
      View sspNativeIncludePangle = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeIncludePangle == null) {
        break missingId;
      }
      AcbAdsviseIncludeBannerNativePangle320x100Binding binding_sspNativeIncludePangle = AcbAdsviseIncludeBannerNativePangle320x100Binding
          .bind(sspNativeIncludePangle);

      return new AcbAdsviseLayoutBannerNative320x100Binding((AdPopcornSSPNativeAd) rootView,
          sspNativeAdview, binding_sspNativeIncludeAdpopcorn, binding_sspNativeIncludePangle);
    }
    // getResourceName turns the numeric id into its resource name. For example, when only the
    // pangle include is absent, the message names ssp_native_include_pangle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
