/*
 * Binds the 320x50 native banner layout to typed fields, and the root of that layout is the
 * AdPopcornSSPNativeAd itself. Both inflate overloads end in bind. bind casts the root, then looks
 * up the adpopcorn include and the pangle include in that order and wraps each in its 320x50
 * include binding. Only when both are found does it call the private constructor. Any missing
 * include ends the lookup with a NullPointerException naming that include's id.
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

public final class AcbAdsviseLayoutBannerNative320x50Binding implements ViewBinding {
  @NonNull
  private final AdPopcornSSPNativeAd rootView;

  /**
   * bind passes the same cast root here and to rootView, so this field and getRoot return one
   * object.
   */
  @NonNull
  public final AdPopcornSSPNativeAd sspNativeAdview;

  @NonNull
  public final AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding sspNativeIncludeAdpopcorn;

  @NonNull
  public final AcbAdsviseIncludeBannerNativePangle320x50Binding sspNativeIncludePangle;

  private AcbAdsviseLayoutBannerNative320x50Binding(@NonNull AdPopcornSSPNativeAd rootView,
      @NonNull AdPopcornSSPNativeAd sspNativeAdview,
      @NonNull AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding sspNativeIncludeAdpopcorn,
      @NonNull AcbAdsviseIncludeBannerNativePangle320x50Binding sspNativeIncludePangle) {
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
  public static AcbAdsviseLayoutBannerNative320x50Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutBannerNative320x50Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets the parent supply layout parameters without attaching the view. The
    // addView call below does the attaching, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_banner_native_320x50, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutBannerNative320x50Binding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast throws ClassCastException if the layout's root is not an AdPopcornSSPNativeAd;
      // no id lookup has happened by then.
      AdPopcornSSPNativeAd sspNativeAdview = (AdPopcornSSPNativeAd) rootView;

      id = R.id.ssp_native_include_adpopcorn;
      View sspNativeIncludeAdpopcorn = ViewBindings.findChildViewById(rootView, id);
      // A null result jumps past the return to the throw below, with id set to the adpopcorn
      // include's id.
      if (sspNativeIncludeAdpopcorn == null) {
        break missingId;
      }
      // The adpopcorn binding is built before the pangle lookup, so its bind runs even when the
      // pangle include later proves missing and the call throws.
      AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding binding_sspNativeIncludeAdpopcorn = AcbAdsviseIncludeBannerNativeAdpopcorn320x50Binding
          .bind(sspNativeIncludeAdpopcorn);

      id = R.id.ssp_native_include_pangle;
      View sspNativeIncludePangle = ViewBindings.findChildViewById(rootView, id);
      if (sspNativeIncludePangle == null) {
        break missingId;
      }
      AcbAdsviseIncludeBannerNativePangle320x50Binding binding_sspNativeIncludePangle = AcbAdsviseIncludeBannerNativePangle320x50Binding
          .bind(sspNativeIncludePangle);

      return new AcbAdsviseLayoutBannerNative320x50Binding((AdPopcornSSPNativeAd) rootView,
          sspNativeAdview, binding_sspNativeIncludeAdpopcorn, binding_sspNativeIncludePangle);
    }
    // The numeric id is turned into its resource name for the message. If the pangle lookup
    // failed, that name is ssp_native_include_pangle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
