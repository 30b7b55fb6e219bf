/*
 * Inflates the privacy policy layout and holds its ConstraintLayout root, the agree and disagree
 * buttons and the web view. Both inflate overloads end in bind, which finds the three children by
 * id in that order and throws a NullPointerException naming the first id whose view is absent.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzresource.ZenvitecButton;

public final class BzViewPrivacyPolicyFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZenvitecButton privacyAgreeButton;

  @NonNull
  public final ZenvitecButton privacyDisagreeButton;

  @NonNull
  public final WebView privacyPolicyWebView;

  private BzViewPrivacyPolicyFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ZenvitecButton privacyAgreeButton, @NonNull ZenvitecButton privacyDisagreeButton,
      @NonNull WebView privacyPolicyWebView) {
    this.rootView = rootView;
    this.privacyAgreeButton = privacyAgreeButton;
    this.privacyDisagreeButton = privacyDisagreeButton;
    this.privacyPolicyWebView = privacyPolicyWebView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzViewPrivacyPolicyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzViewPrivacyPolicyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bz_view_privacy_policy_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzViewPrivacyPolicyFragmentBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the break path names the right view; for example, if both
    // buttons exist but the web view does not, the message uses privacyPolicyWebView's resource
    // name.
    int id;
    missingId: {
      id = R.id.privacyAgreeButton;
      // The button is found as ZenvitecButton, so a view of another type under this id throws
      // ClassCastException on assignment.
      ZenvitecButton privacyAgreeButton = rootView.findViewById(id);
      if (privacyAgreeButton == null) {
        break missingId;
      }

      id = R.id.privacyDisagreeButton;
      ZenvitecButton privacyDisagreeButton = rootView.findViewById(id);
      if (privacyDisagreeButton == null) {
        break missingId;
      }

      id = R.id.privacyPolicyWebView;
      WebView privacyPolicyWebView = rootView.findViewById(id);
      if (privacyPolicyWebView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, after all three children are found.
      return new BzViewPrivacyPolicyFragmentBinding((ConstraintLayout) rootView,
          privacyAgreeButton, privacyDisagreeButton, privacyPolicyWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
