/*
 * Inflates a layout that has only a FrameLayout root and no bound children, giving typed access to
 * that root. inflate goes through bind, which rejects null and casts the root.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.base.R;

public final class BzProfileFormDummyActivityBinding {
  @NonNull
  private final FrameLayout rootView;

  private BzProfileFormDummyActivityBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzProfileFormDummyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzProfileFormDummyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true it is added to parent
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.bz_profile_form_dummy_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzProfileFormDummyActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new BzProfileFormDummyActivityBinding((FrameLayout) rootView);
  }
}
