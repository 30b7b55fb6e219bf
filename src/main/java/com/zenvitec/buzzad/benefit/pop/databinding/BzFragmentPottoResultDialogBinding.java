/*
 * Wraps the potto result dialog's layout and hands its views out as typed fields. inflate builds
 * R.layout.bz_fragment_potto_result_dialog and passes its root to bind, which looks the five views
 * up by id in a fixed order. bind either returns a filled binding or throws, naming the first id
 * it could not find. Callers take getRoot as the dialog's content and reach the parts through the
 * fields.
 */
package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.pop.R;

/** Holds the potto's result dialog views: title, description, background, the balls and OK. */
public final class BzFragmentPottoResultDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView pottoBackground;

  @NonNull
  public final LinearLayout resultNumbersView;

  @NonNull
  public final TextView okButton;

  /**
   * Private: bind is the only caller, so a binding exists only when all five views were found.
   */
  private BzFragmentPottoResultDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull TextView descriptionView, @NonNull ImageView pottoBackground,
      @NonNull LinearLayout resultNumbersView, @NonNull TextView okButton) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.pottoBackground = pottoBackground;
    this.resultNumbersView = resultNumbersView;
    this.okButton = okButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentPottoResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is left false and
    // done by hand below. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.bz_fragment_potto_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentPottoResultDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still holding the id it tried. For
    // example, a layout without descriptionView leaves id at R.id.descriptionView, and the throw
    // below names it.
    missingId: {
      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.descriptionView;
      TextView descriptionView = rootView.findViewById(id);
      if (descriptionView == null) {
        break missingId;
      }
      id = R.id.pottoBackground;
      ImageView pottoBackground = rootView.findViewById(id);
      if (pottoBackground == null) {
        break missingId;
      }
      id = R.id.resultNumbersView;
      LinearLayout resultNumbersView = rootView.findViewById(id);
      if (resultNumbersView == null) {
        break missingId;
      }
      id = R.id.okButton;
      TextView okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }
      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new BzFragmentPottoResultDialogBinding((LinearLayout) rootView, titleView, descriptionView,
          pottoBackground, resultNumbersView, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
