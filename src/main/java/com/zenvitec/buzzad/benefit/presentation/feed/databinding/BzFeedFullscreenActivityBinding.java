/*
 * Holds typed references to the full-screen feed layout's root frame, toolbarLayout frame and
 * progress bar. inflate builds the layout and passes it to bind, which looks up each required view
 * by id. bind throws, naming the id, as soon as one view is absent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** The views of bz_feed_fullscreen_activity.xml that the code reads. */
public final class BzFeedFullscreenActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout toolbarLayout;

  @NonNull
  public final ProgressBar progressBar;

  private BzFeedFullscreenActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout toolbarLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFeedFullscreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_* attributes aren't applied until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFeedFullscreenActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent for bind, while
    // the parent still supplies layout params; the view is added by hand below.
    View root = inflater.inflate(R.layout.bz_feed_fullscreen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFeedFullscreenActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the shared throw below, and id still holds
    // the id that was missing.
    missingId: {
      id = R.id.toolbarLayout;
      FrameLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout and throws ClassCastException for
      // any other root.
      return new BzFeedFullscreenActivityBinding((FrameLayout) rootView, toolbarLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
