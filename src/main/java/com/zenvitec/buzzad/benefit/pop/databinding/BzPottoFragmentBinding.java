/*
 * Wraps the potto screen's layout and hands out its eleven views as typed fields. inflate builds
 * R.layout.bz_potto_fragment and passes the root to bind. bind finds each view by id in the order
 * of the fields and returns a binding only when all are present. The first missing view ends the
 * search and is reported by name in a NullPointerException. Callers take getRoot as the screen's
 * view and reach its parts through the fields.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;

/**
 * Holds the potto screen's views: back and tutorial buttons, title, the week's background and daily
 * statuses, the ad container, the placeholder with its draw and result buttons, and the snackbars' spot.
 */
public final class BzPottoFragmentBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed root to FrameLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView tutorialButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView pottoBackground;

  @NonNull
  public final LinearLayout dailyStatusItemsContainer;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final FrameLayout placeholderCustomContainer;

  /**
   * placeholderDrawButton and placeholderButton share the DefaultCtaView type, so only their ids
   * tell them apart during bind.
   */
  @NonNull
  public final DefaultCtaView placeholderDrawButton;

  @NonNull
  public final DefaultCtaView placeholderButton;

  @NonNull
  public final CoordinatorLayout snackbarLocation;

  /**
   * Private: only bind calls it, after every lookup succeeded, so no field is ever null.
   */
  private BzPottoFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton,
      @NonNull ImageView tutorialButton,
      @NonNull TextView title,
      @NonNull ImageView pottoBackground,
      @NonNull LinearLayout dailyStatusItemsContainer,
      @NonNull FrameLayout nativeAdContainer,
      @NonNull LinearLayout placeholderLayout,
      @NonNull FrameLayout placeholderCustomContainer,
      @NonNull DefaultCtaView placeholderDrawButton,
      @NonNull DefaultCtaView placeholderButton,
      @NonNull CoordinatorLayout snackbarLocation) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.tutorialButton = tutorialButton;
    this.title = title;
    this.pottoBackground = pottoBackground;
    this.dailyStatusItemsContainer = dailyStatusItemsContainer;
    this.nativeAdContainer = nativeAdContainer;
    this.placeholderLayout = placeholderLayout;
    this.placeholderCustomContainer = placeholderCustomContainer;
    this.placeholderDrawButton = placeholderDrawButton;
    this.placeholderButton = placeholderButton;
    this.snackbarLocation = snackbarLocation;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, the root is added to parent after inflation, so parent must be
   * non-null in that case. With false, attaching is left to the caller.
   */
  @NonNull
  public static BzPottoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false still gives the root the parent's layout params,
    // without adding it twice.
    View root = inflater.inflate(R.layout.bz_potto_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null. A root of the wrong type, or a view of
   * the wrong type under one of these ids, throws ClassCastException instead of the
   * NullPointerException below.
   */
  @NonNull
  public static BzPottoFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw, with id left at
    // the failed lookup.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.tutorialButton;
      ImageView tutorialButton = rootView.findViewById(id);
      if (tutorialButton == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.pottoBackground;
      ImageView pottoBackground = rootView.findViewById(id);
      if (pottoBackground == null) {
        break missingId;
      }
      id = R.id.dailyStatusItemsContainer;
      LinearLayout dailyStatusItemsContainer = rootView.findViewById(id);
      if (dailyStatusItemsContainer == null) {
        break missingId;
      }
      id = R.id.nativeAdContainer;
      FrameLayout nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) {
        break missingId;
      }
      id = R.id.placeholderLayout;
      LinearLayout placeholderLayout = rootView.findViewById(id);
      if (placeholderLayout == null) {
        break missingId;
      }
      id = R.id.placeholderCustomContainer;
      FrameLayout placeholderCustomContainer = rootView.findViewById(id);
      if (placeholderCustomContainer == null) {
        break missingId;
      }
      id = R.id.placeholderDrawButton;
      DefaultCtaView placeholderDrawButton = rootView.findViewById(id);
      if (placeholderDrawButton == null) {
        break missingId;
      }
      id = R.id.placeholderButton;
      DefaultCtaView placeholderButton = rootView.findViewById(id);
      if (placeholderButton == null) {
        break missingId;
      }
      id = R.id.snackbarLocation;
      // This is the last lookup: if only snackbarLocation is missing, every earlier view was found
      // and the message names snackbarLocation.
      CoordinatorLayout snackbarLocation = rootView.findViewById(id);
      if (snackbarLocation == null) {
        break missingId;
      }
      return new BzPottoFragmentBinding((FrameLayout) rootView, backButton, tutorialButton, title, pottoBackground, dailyStatusItemsContainer, nativeAdContainer, placeholderLayout, placeholderCustomContainer, placeholderDrawButton, placeholderButton, snackbarLocation);
    }
    // getResourceName gives the id's full name in package:type/entry form, which the exception
    // message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
