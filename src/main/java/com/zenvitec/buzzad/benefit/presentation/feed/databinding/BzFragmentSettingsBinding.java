/*
 * Holds typed references to the settings layout: its root LinearLayout, backButton, the
 * layoutInquiry, layoutExtAuth and layoutPointHistory rows, and the two chevron ImageViews.
 * inflate turns the layout into views, and bind finds all six required children by id, so code
 * using the binding needs no lookups or casts of its own. A missing child stops bind with an
 * exception that names it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** The views of bz_fragment_settings.xml that the code reads. */
public final class BzFragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout layoutInquiry;

  @NonNull
  public final ImageView iconChevronInquiry;

  @NonNull
  public final LinearLayout layoutExtAuth;

  @NonNull
  public final LinearLayout layoutPointHistory;

  @NonNull
  public final ImageView iconChevronPointHistory;

  private BzFragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull LinearLayout layoutInquiry, @NonNull ImageView iconChevronInquiry, @NonNull LinearLayout layoutExtAuth, @NonNull LinearLayout layoutPointHistory, @NonNull ImageView iconChevronPointHistory) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.layoutInquiry = layoutInquiry;
    this.iconChevronInquiry = iconChevronInquiry;
    this.layoutExtAuth = layoutExtAuth;
    this.layoutPointHistory = layoutPointHistory;
    this.iconChevronPointHistory = iconChevronPointHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_* attributes are dropped; the three-argument form keeps
    // them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attach false even when attaching, so it returns this layout's root
    // for bind. The parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.bz_fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block to the shared throw, and id is set before
    // each lookup so the message names the view that was missing.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutInquiry;
      LinearLayout layoutInquiry = ViewBindings.findChildViewById(rootView, id);
      if (layoutInquiry == null) {
        break missingId;
      }

      id = R.id.iconChevronInquiry;
      ImageView iconChevronInquiry = ViewBindings.findChildViewById(rootView, id);
      if (iconChevronInquiry == null) {
        break missingId;
      }

      id = R.id.layoutExtAuth;
      LinearLayout layoutExtAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtAuth == null) {
        break missingId;
      }

      id = R.id.layoutPointHistory;
      LinearLayout layoutPointHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutPointHistory == null) {
        break missingId;
      }

      id = R.id.iconChevronPointHistory;
      ImageView iconChevronPointHistory = ViewBindings.findChildViewById(rootView, id);
      if (iconChevronPointHistory == null) {
        break missingId;
      }

      // This line is reached only when all six children were found. Casting rootView expects the
      // layout's root to be a LinearLayout and throws ClassCastException otherwise.
      return new BzFragmentSettingsBinding((LinearLayout) rootView, backButton, layoutInquiry, iconChevronInquiry, layoutExtAuth, layoutPointHistory, iconChevronPointHistory);
    }
    // getResourceName turns the numeric id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
