/*
 * Holds typed references to the bottom-sheet layout's root LinearLayout, its BuzzBannerView and
 * the fragmentContainer frame. inflate turns the layout into views, and bind fetches each required
 * child by id. When a child is missing, bind throws a NullPointerException that names the id's
 * resource.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.zenvitec.buzzbanner.BuzzBannerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** The views of bz_fragment_bottom_sheet.xml that the code reads. */
public final class BzFragmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BuzzBannerView buzzBannerView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private BzFragmentBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull BuzzBannerView buzzBannerView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.buzzBannerView = buzzBannerView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes layout params. When attachToParent is true the view is added by
    // hand, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.bz_fragment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buzzBannerView;
      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment.
      BuzzBannerView buzzBannerView = ViewBindings.findChildViewById(rootView, id);
      if (buzzBannerView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout.
      return new BzFragmentBottomSheetBinding((LinearLayout) rootView, buzzBannerView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
