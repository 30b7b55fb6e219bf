/*
 * Wraps the birth-year spinner item layout, whose root TextView also serves as text1; both inflate
 * overloads end in bind, which rejects a null view and casts it.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.base.R;

public final class BzProfileFormBirthYearSpinnerItemBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private BzProfileFormBirthYearSpinnerItemBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.bz_profile_form_birth_year_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzProfileFormBirthYearSpinnerItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed without error, so without this check a null root would give a
    // binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, so changes made through either field affect the same view.
    TextView text1 = (TextView) rootView;

    return new BzProfileFormBirthYearSpinnerItemBinding((TextView) rootView, text1);
  }
}
