/*
 * Wraps the birth-year dropdown item layout, whose root is itself the CheckedTextView exposed as
 * text1. inflate builds the view, and bind checks it for null and casts it, so rootView and text1
 * refer to the same object.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.base.R;

public final class BzProfileFormBirthYearSpinnerDropdownItemBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private BzProfileFormBirthYearSpinnerDropdownItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerDropdownItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerDropdownItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the view is attached below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bz_profile_form_birth_year_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here: the root is cast, so a root of any other type throws
    // ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new BzProfileFormBirthYearSpinnerDropdownItemBinding((CheckedTextView) rootView, text1);
  }
}
