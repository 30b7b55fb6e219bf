/*
 * Gives the potto dialog's number and OK button as typed fields. inflate builds the layout, and
 * bind checks that both views exist, failing at once if either is missing.
 */
package com.zenvitec.buzzad.benefit.pop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.pop.R;

/** Holds the potto's drawn-number dialog views: the number and the OK button. */
public final class BzFragmentPottoDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lotteryNumber;

  @NonNull
  public final TextView okButton;

  private BzFragmentPottoDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView lotteryNumber,
      @NonNull TextView okButton) {
    this.rootView = rootView;
    this.lotteryNumber = lotteryNumber;
    this.okButton = okButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BzFragmentPottoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only on request, like the other binding.
    View root = inflater.inflate(R.layout.bz_fragment_potto_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BzFragmentPottoDialogBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the exception below names the first view that was
    // not found.
    int id = R.id.lotteryNumber;
    TextView lotteryNumber = rootView.findViewById(id);
    if (lotteryNumber != null) {
      id = R.id.okButton;
      TextView okButton = rootView.findViewById(id);
      if (okButton != null) {
        return new BzFragmentPottoDialogBinding((LinearLayout) rootView, lotteryNumber, okButton);
      }
    }
    // Example: with lotteryNumber present and okButton absent, id is R.id.okButton and the message
    // names okButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
