/*
 * Binds the 300x250 interstitial box layout, a FrameLayout root holding one FrameLayout content
 * slot, to typed fields. inflate builds the views from the layout resource and passes the root to
 * bind. bind looks up the content slot by id and throws a NullPointerException naming that id if
 * it is absent.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrovel.cashblock.framework.adsvise.R;

public final class AcbAdsviseLayoutInterstitialBox300x250Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout interstitialBoxContent;

  private AcbAdsviseLayoutInterstitialBox300x250Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout interstitialBoxContent) {
    this.rootView = rootView;
    this.interstitialBoxContent = interstitialBoxContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialBox300x250Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialBox300x250Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so the parent only supplies layout parameters. addView
    // below attaches the view only when asked for, and then parent must not be null.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_interstitial_box_300x250, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialBox300x250Binding bind(@NonNull View rootView) {
    int id = R.id.interstitial_box_content;
    FrameLayout interstitialBoxContent = ViewBindings.findChildViewById(rootView, id);
    // A missing content slot is reported by its resource name, so the message reads with
    // interstitial_box_content rather than a number.
    if (interstitialBoxContent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to FrameLayout. A layout whose root has another type makes this throw
    // ClassCastException after the content lookup has already succeeded.
    return new AcbAdsviseLayoutInterstitialBox300x250Binding((FrameLayout) rootView, interstitialBoxContent);
  }
}
