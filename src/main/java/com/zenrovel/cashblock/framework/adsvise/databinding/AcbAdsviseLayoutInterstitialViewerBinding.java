/*
 * Binds the interstitial viewer layout, a RelativeLayout root holding two FrameLayout containers,
 * to typed fields. inflate builds the view tree from the layout resource and hands the root to
 * bind. bind finds adsviseContainer first and adsviseContainerClose second. If either is absent,
 * bind throws a NullPointerException naming that id; otherwise it wraps both containers with the
 * cast root.
 */
package com.zenrovel.cashblock.framework.adsvise.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrovel.cashblock.framework.adsvise.R;

public final class AcbAdsviseLayoutInterstitialViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adsviseContainer;

  @NonNull
  public final FrameLayout adsviseContainerClose;

  private AcbAdsviseLayoutInterstitialViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adsviseContainer, @NonNull FrameLayout adsviseContainerClose) {
    this.rootView = rootView;
    this.adsviseContainer = adsviseContainer;
    this.adsviseContainerClose = adsviseContainerClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater, only sized for parent. The addView call below
    // attaches it when asked for, so parent must then be non-null.
    View root = inflater.inflate(R.layout.acb_adsvise_layout_interstitial_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcbAdsviseLayoutInterstitialViewerBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // Each lookup sets id before it searches, so a break leaves id naming the container that was
      // absent. adsviseContainerClose is searched for only once adsviseContainer has been found,
      // so when both are missing, only adsvise_container is reported.
      id = R.id.adsvise_container;
      FrameLayout adsviseContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsviseContainer == null) {
        break missingId;
      }

      id = R.id.adsvise_container_close;
      FrameLayout adsviseContainerClose = ViewBindings.findChildViewById(rootView, id);
      if (adsviseContainerClose == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a layout with another root type makes this throw
      // ClassCastException.
      return new AcbAdsviseLayoutInterstitialViewerBinding((RelativeLayout) rootView,
          adsviseContainer, adsviseContainerClose);
    }
    // The numeric id from the failed lookup is turned into its resource name, so a missing close
    // container is reported as adsvise_container_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
