/*
 * Wraps the inflated opt-in sheet so callers reach its views as typed fields. inflate creates the
 * layout and then calls bind, which looks up each required view by id once and stores it. Every
 * view found at bind time stays referenced for the life of the binding.
 */
package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.zenvitec.buzzad.benefit.pop.R;

/** The views of the feed-to-pop opt-in sheet (bz_fragment_opt_in_and_show_pop). */
public final class BzFragmentOptInAndShowPopBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout popIconLayout;

  @NonNull
  public final ImageView popIconImage;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final TextView permissionLayoutDescription;

  @NonNull
  public final SwitchCompat permissionSwitch;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  private BzFragmentOptInAndShowPopBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout popIconLayout,
      @NonNull ImageView popIconImage, @NonNull LinearLayout permissionLayout,
      @NonNull TextView permissionLayoutDescription, @NonNull SwitchCompat permissionSwitch,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.popIconLayout = popIconLayout;
    this.popIconImage = popIconImage;
    this.permissionLayout = permissionLayout;
    this.permissionLayoutDescription = permissionLayoutDescription;
    this.permissionSwitch = permissionSwitch;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentOptInAndShowPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added by hand only when asked, so the layout params
    // still come from the parent.
    View root = inflater.inflate(R.layout.bz_fragment_opt_in_and_show_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentOptInAndShowPopBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout; any other root class fails here with ClassCastException.
    return new BzFragmentOptInAndShowPopBinding((LinearLayout) rootView,
        require(rootView, R.id.popIconLayout), require(rootView, R.id.popIconImage),
        require(rootView, R.id.permissionLayout), require(rootView, R.id.permissionLayoutDescription),
        require(rootView, R.id.permissionSwitch), require(rootView, R.id.cancelButton),
        require(rootView, R.id.confirmButton));
  }

  /**
   * T is inferred from where the result is used, and the cast happens there. A view of the wrong
   * class therefore fails with ClassCastException, not with this null check.
   */
  private static <T extends View> T require(View rootView, int id) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // The message carries the resource name of the missing id, which tells which view the layout
      // lacks.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
