/*
 * Lets the user edit a MemoData's text in a full-screen, see-through dialog, over the app or over
 * the lock screen. The constructor sets the window style and onCreate inflates the layout and
 * finds the text field. onViewsReady then fills the field and wires the clicks, and onClick either
 * saves through the memo or just closes.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.memo.MemoData;

/**
 * Edits a memo's text. "Ok" saves the text, which also stamps the memo's update date; a tap
 * outside the dialog closes it without saving.
 */
public class MemoEditDialog extends BaseDialog implements View.OnClickListener {
  private final Context context;
  private final MemoData memo;
  private final boolean lockScreen;
  private EditText memoEdit;

  public MemoEditDialog(Context context, WidgetData memo, boolean lockScreen) {
    super(context, R.style.OverlayDialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.context = context;
    // The WidgetData passed in must be a MemoData, or this cast throws.
    this.memo = (MemoData) memo;
    this.lockScreen = lockScreen;
  }

  @Override
  public void onViewsReady() {
    memoEdit.setText(memo.getDescription());
    if (memo.getDescription() != null) {
      // Puts the cursor after the last character; a null text skips this step.
      memoEdit.setSelection(memo.getDescription().length());
    }
    memoEdit.requestFocus();
    findViewById(R.id.root_vg).setOnClickListener(this);
    // The body gets a listener only so that its taps stop there and never reach root_vg, whose
    // listener closes the dialog.
    findViewById(R.id.dialog_vg).setOnClickListener(this);
    findViewById(R.id.btn_ok).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    if (vid == R.id.btn_ok) {
      memo.setDescription(memoEdit.getText().toString());
      memo.save(context);
      dismiss();
    } else if (vid != R.id.dialog_vg) {
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_memo_edit);
    // Filling the screen lets root_vg cover everything around the body and catch taps outside it.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // On the lock screen the dialog shows above it, like the lock screen's own window.
    if (lockScreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
    // Opens the keyboard with the dialog and shrinks the window above the keyboard, so the field
    // stays in view.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // onViewsReady reads this field, so it must run after onCreate.
    memoEdit = findViewById(R.id.edt_memo);
    setupBlur();
  }
}
