/*
 * Inflates the profile form layout and exposes its LinearLayout root plus eight children: the
 * birth-year spinner and its guide text, the gender radio group with its guide and two radio
 * buttons, and the skip and submit buttons. Both inflate overloads end in bind, which looks up the
 * children by id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that id's resource. All eight views are required, and no partial
 * binding is returned.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzresource.ZenvitecButton;

public final class BzProfileFormFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The spinner is looked up as AppCompatSpinner, so a view of another type under this id fails in
   * bind with ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner birthYear;

  @NonNull
  public final TextView birthYearGuide;

  @NonNull
  public final RadioGroup gender;

  @NonNull
  public final TextView genderGuide;

  @NonNull
  public final RadioButton radioMan;

  @NonNull
  public final RadioButton radioWoman;

  @NonNull
  public final ZenvitecButton skipButton;

  @NonNull
  public final ZenvitecButton submitButton;

  private BzProfileFormFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner birthYear, @NonNull TextView birthYearGuide,
      @NonNull RadioGroup gender, @NonNull TextView genderGuide, @NonNull RadioButton radioMan,
      @NonNull RadioButton radioWoman, @NonNull ZenvitecButton skipButton,
      @NonNull ZenvitecButton submitButton) {
    this.rootView = rootView;
    this.birthYear = birthYear;
    this.birthYearGuide = birthYearGuide;
    this.gender = gender;
    this.genderGuide = genderGuide;
    this.radioMan = radioMan;
    this.radioWoman = radioWoman;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzProfileFormFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzProfileFormFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; parent, if given, only supplies
    // layout params, and the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bz_profile_form_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzProfileFormFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so the message after a break is correct; for example,
    // with every view present except radioWoman, five lookups pass and the exception names
    // radioWoman's resource.
    int id;
    missingId: {
      id = R.id.birthYear;
      AppCompatSpinner birthYear = rootView.findViewById(id);
      if (birthYear == null) {
        break missingId;
      }

      id = R.id.birthYearGuide;
      TextView birthYearGuide = rootView.findViewById(id);
      if (birthYearGuide == null) {
        break missingId;
      }

      id = R.id.gender;
      RadioGroup gender = rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.genderGuide;
      TextView genderGuide = rootView.findViewById(id);
      if (genderGuide == null) {
        break missingId;
      }

      // radioMan and radioWoman are searched from rootView, not from gender, so they only need to
      // exist somewhere under the root.
      id = R.id.radioMan;
      RadioButton radioMan = rootView.findViewById(id);
      if (radioMan == null) {
        break missingId;
      }

      id = R.id.radioWoman;
      RadioButton radioWoman = rootView.findViewById(id);
      if (radioWoman == null) {
        break missingId;
      }

      id = R.id.skipButton;
      // The skip and submit buttons are found as ZenvitecButton. If the layout declares a different
      // type under these ids, this assignment fails with ClassCastException.
      ZenvitecButton skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      ZenvitecButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all children are found, so a wrong root type
      // shows up as ClassCastException rather than as the missing-id message.
      return new BzProfileFormFragmentBinding((LinearLayout) rootView, birthYear, birthYearGuide,
          gender, genderGuide, radioMan, radioWoman, skipButton, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
