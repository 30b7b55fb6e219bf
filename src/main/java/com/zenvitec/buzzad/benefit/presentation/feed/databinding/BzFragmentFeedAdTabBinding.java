/*
 * Holds typed references to the ad tab layout: its root frame, the tabContainer frame, the
 * feedListView RecyclerView, the loading ProgressBar and the error view frame. inflate creates the
 * layout, and bind resolves the four required children by id. bind fails on the first child not
 * found, with a message that names its resource, and getRoot returns the root passed to bind.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** The views of bz_fragment_feed_ad_tab.xml that the code reads. */
public final class BzFragmentFeedAdTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tabContainer;

  @NonNull
  public final RecyclerView feedListView;

  @NonNull
  public final ProgressBar feedLoadingView;

  @NonNull
  public final FrameLayout feedErrorViewFrame;

  private BzFragmentFeedAdTabBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout tabContainer, @NonNull RecyclerView feedListView, @NonNull ProgressBar feedLoadingView, @NonNull FrameLayout feedErrorViewFrame) {
    this.rootView = rootView;
    this.tabContainer = tabContainer;
    this.feedListView = feedListView;
    this.feedLoadingView = feedLoadingView;
    this.feedErrorViewFrame = feedErrorViewFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentFeedAdTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzFragmentFeedAdTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent shape layout params while inflate still
    // returns the layout root. That root is added by hand below when attachToParent is true.
    View root = inflater.inflate(R.layout.bz_fragment_feed_ad_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentFeedAdTabBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this fixed order and stop at the first miss, so if several views are absent,
    // only the earliest one is named.
    missingId: {
      id = R.id.tabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.feedListView;
      RecyclerView feedListView = ViewBindings.findChildViewById(rootView, id);
      if (feedListView == null) {
        break missingId;
      }

      id = R.id.feedLoadingView;
      ProgressBar feedLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (feedLoadingView == null) {
        break missingId;
      }

      id = R.id.feedErrorViewFrame;
      FrameLayout feedErrorViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (feedErrorViewFrame == null) {
        break missingId;
      }

      // All four children were checked non-null above, which the @NonNull fields rely on. rootView
      // is cast to FrameLayout, so the layout's root must be one.
      return new BzFragmentFeedAdTabBinding((FrameLayout) rootView, tabContainer, feedListView, feedLoadingView, feedErrorViewFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
