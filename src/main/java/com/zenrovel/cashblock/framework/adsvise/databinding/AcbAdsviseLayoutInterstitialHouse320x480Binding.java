/*
 * Binds the 320x480 house interstitial layout, a FrameLayout root holding one ImageView, to typed
 * fields. Both inflate overloads build the view tree from the layout resource and end in bind.
 * bind finds the ImageView by id, throws a NullPointerException naming the id if it is absent, and
 * otherwise wraps the cast root and the ImageView.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrovel.cashblock.framework.adsvise.R;

public final class AcbAdsviseLayoutInterstitialHouse320x480Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView interstitialHouseContent;

  private AcbAdsviseLayoutInterstitialHouse320x480Binding(@NonNull FrameLayout rootView,
      @NonNull ImageView interstitialHouseContent) {
    this.rootView = rootView;
    this.interstitialHouseContent = interstitialHouseContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialHouse320x480Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialHouse320x480Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent, if given, only supplies layout
    // parameters. addView attaches it when attachToParent is true, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_interstitial_house_320x480, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialHouse320x480Binding bind(@NonNull View rootView) {
    int id = R.id.interstitial_house_content;
    // The result is assigned to an ImageView. A view with this id of another type would fail the
    // cast with ClassCastException rather than the missing-view error.
    ImageView interstitialHouseContent = ViewBindings.findChildViewById(rootView, id);
    if (interstitialHouseContent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting to FrameLayout assumes the layout's root type. Any other root type throws
    // ClassCastException.
    return new AcbAdsviseLayoutInterstitialHouse320x480Binding((FrameLayout) rootView, interstitialHouseContent);
  }
}
