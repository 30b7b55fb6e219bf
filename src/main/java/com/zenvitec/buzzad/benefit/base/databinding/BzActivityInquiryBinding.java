/*
 * Inflates the inquiry layout and holds typed references to its RelativeLayout root, progress bar
 * and web view. Both inflate overloads end in bind, which looks up each required child by id and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.base.R;

public final class BzActivityInquiryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar inquiryProgressBar;

  @NonNull
  public final WebView inquiryWebView;

  private BzActivityInquiryBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar inquiryProgressBar, @NonNull WebView inquiryWebView) {
    this.rootView = rootView;
    this.inquiryProgressBar = inquiryProgressBar;
    this.inquiryWebView = inquiryWebView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzActivityInquiryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzActivityInquiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and parent only supplies layout params; when
    // attachToParent is true the view is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bz_activity_inquiry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzActivityInquiryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view; for example, if
    // the progress bar is found but the web view is not, the message uses the web view's resource
    // name.
    missingId: {
      id = R.id.inquiryProgressBar;
      ProgressBar inquiryProgressBar = rootView.findViewById(id);
      if (inquiryProgressBar == null) {
        break missingId;
      }

      id = R.id.inquiryWebView;
      WebView inquiryWebView = rootView.findViewById(id);
      if (inquiryWebView == null) {
        break missingId;
      }

      return new BzActivityInquiryBinding((RelativeLayout) rootView, inquiryProgressBar,
          inquiryWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
