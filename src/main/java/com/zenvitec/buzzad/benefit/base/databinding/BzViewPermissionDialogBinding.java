/*
 * Inflates the permission dialog layout and keeps typed references to its LinearLayout root and
 * six children: an image view under the allowPermissionSwitch id, negative and positive buttons
 * that are plain TextViews, and three texts for the message, the allow-permission message and the
 * title. bind finds each child by id in that order and throws a NullPointerException naming the
 * resource of the first missing id.
 */
package com.zenvitec.buzzad.benefit.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenvitec.buzzad.benefit.base.R;

public final class BzViewPermissionDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView allowPermissionSwitch;

  /**
   * Both buttons are typed as TextView, so callers can use only TextView and View methods on them.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textMessageAllowPermission;

  @NonNull
  public final TextView textTitle;

  private BzViewPermissionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView allowPermissionSwitch, @NonNull TextView negativeButton,
      @NonNull TextView positiveButton, @NonNull TextView textMessage,
      @NonNull TextView textMessageAllowPermission, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.allowPermissionSwitch = allowPermissionSwitch;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.textMessage = textMessage;
    this.textMessageAllowPermission = textMessageAllowPermission;
    this.textTitle = textTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzViewPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BzViewPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true it is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.bz_view_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzViewPermissionDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup so that, after a break, getResourceName reports the
    // view that failed; for example, if textMessage is absent, the first three lookups succeed and
    // the message names textMessage's resource.
    int id;
    missingId: {
      id = R.id.allowPermissionSwitch;
      AppCompatImageView allowPermissionSwitch = rootView.findViewById(id);
      if (allowPermissionSwitch == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      TextView positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = rootView.findViewById(id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textMessageAllowPermission;
      TextView textMessageAllowPermission = rootView.findViewById(id);
      if (textMessageAllowPermission == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only once every child is found, so a different root type
      // throws ClassCastException instead of the missing-id message.
      return new BzViewPermissionDialogBinding((LinearLayout) rootView, allowPermissionSwitch,
          negativeButton, positiveButton, textMessage, textMessageAllowPermission, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
