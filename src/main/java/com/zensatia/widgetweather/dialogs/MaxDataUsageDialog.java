/*
 * Edits a tool's maximum data usage, which ToolData holds as a float in gigabytes, with a GB/MB
 * toggle that sets the unit of the typed number. onViewsReady fills the field. dismiss() is the
 * commit point: it converts the typed value to MB, compares it with the starting value, and saves
 * only on a change. When nothing changed or the field is empty, it instead reopens a
 * ClockSettingsDialog if DialogManager's current dialog is one. Root taps and IME actions both go
 * through dismiss().
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.tools.ToolData;

import app.dialog.DialogManager;
import app.util.WidgetUtils;

public class MaxDataUsageDialog extends BaseDialog implements View.OnClickListener, TextView.OnEditorActionListener {

  private Context context;
  private ToolData toolData;

  private ViewGroup rootView;
  private EditText maxValueEdit;
  private TextView mbButton;
  private TextView gbButton;
  /**
   * True means the typed number is in gigabytes; dismiss multiplies it by 1024 before comparing.
   */
  private boolean isGb = true;

  /**
   * The starting value in whole MB, as a string, compared in dismiss with the final value in MB.
   */
  private String initialValue;

  public MaxDataUsageDialog(Context context, ToolData toolData) {
    super(context, R.style.OverlayDialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable((new ColorDrawable(0)));
    this.context = context;
    this.toolData = toolData;
  }

  /**
   * Only the flag and the button styling change; the number in the field is not converted, so "2"
   * typed under GB becomes 2 MB after switching.
   */
  private void selectUnit(boolean isGb) {
    Resources r = context.getResources();
    if (isGb) {
      this.isGb = true;
      gbButton.setBackgroundResource(R.drawable.bg_rounded_ff414141);
      gbButton.setTextColor(r.getColor(R.color.white));
      mbButton.setBackgroundColor(r.getColor(R.color.transparent));
      mbButton.setTextColor(r.getColor(R.color.sff202020));
    } else {
      this.isGb = false;
      mbButton.setBackgroundResource(R.drawable.bg_rounded_ff414141);
      mbButton.setTextColor(r.getColor(R.color.white));
      gbButton.setBackgroundColor(r.getColor(R.color.transparent));
      gbButton.setTextColor(r.getColor(R.color.sff202020));
    }
  }

  @Override
  public void onViewsReady() {
    float maxVal = toolData.getMaxDataUsage();

    // The int cast truncates; for example 1.5 GB gives 1536.
    int maxValInt = (int) (maxVal * 1024);
    initialValue = maxValInt + "";


    // Whole values are shown in GB and fractional ones in MB: 2.0 shows "2" with GB selected,
    // while 1.5 truncates to 1, differs, and shows "1536" with MB.
    maxValInt = (int) maxVal;
    if (maxValInt == maxVal) {
      maxValueEdit.setText(maxValInt + "");
      selectUnit(true);
    } else {
      maxValueEdit.setText(((int) (maxVal * 1024)) + "");
      selectUnit(false);
    }

    maxValueEdit.requestFocus(View.FOCUS_RIGHT);
    maxValueEdit.setOnEditorActionListener(this);

    rootView.setOnClickListener(this);

    mbButton.setOnClickListener(this);
    gbButton.setOnClickListener(this);
  }

  @Override
  public void dismiss() {
    String maxVal = maxValueEdit.getText().toString();

    if (!WidgetUtils.isEmpty(maxVal)) {
      // Text that is not a plain integer, or that exceeds the int range, makes parseInt throw.
      int maxValInt = Integer.parseInt(maxVal);
      String finalValueString;

      // For example "2" in GB gives "2048", and "500" in MB gives "500". GB values above 2097151
      // overflow when multiplied by 1024.
      finalValueString = "" + (isGb ? maxValInt * 1024 : maxValInt);

      if (!initialValue.trim().equals(finalValueString)) {
        // MB values are divided by 1024.0f, so 500 MB is stored as about 0.488 GB.
        toolData.setMaxDataUsage(isGb ? maxValInt : maxValInt / 1024.0f);

        toolData.save(context);
        DialogManager.getInstance(context).dismiss();
      } else {

        // Unchanged input does not save. It reopens the settings dialog with the same toolData and
        // the current dialog's option listener.
        Dialog d = DialogManager.getInstance(context).getDialog();
        if (d instanceof ClockSettingsDialog) {
          new ClockSettingsDialog(context, toolData, ((ClockSettingsDialog) d).getOptionListener()).show();
        }
      }
    } else {
      Dialog d = DialogManager.getInstance(context).getDialog();
      if (d instanceof ClockSettingsDialog) {
        new ClockSettingsDialog(context, toolData, ((ClockSettingsDialog) d).getOptionListener()).show();
      }
    }
    // Runs on every path, after saving or reopening.
    super.dismiss();
  }

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    if (vid == R.id.dialog_vg) {

    } else if (vid == mbButton.getId()) {
      selectUnit(false);
    } else if (vid == gbButton.getId()) {
      selectUnit(true);
    } else {
      // Tapping the root commits through dismiss().
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_max_data_usage_edit);

    // Filling the screen lets the root view catch taps around the content.
    getWindow().setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
                         );

    // ADJUST_RESIZE shrinks the window so the keyboard does not cover the field.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    rootView = findViewById(R.id.root_vg);
    maxValueEdit = findViewById(R.id.edt_max_value);
    mbButton = findViewById(R.id.btn_mb);
    gbButton = findViewById(R.id.btn_gb);
    setupBlur();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any of these IME actions commits the value and closes the dialog.
    if (actionId == EditorInfo.IME_NULL ||
        actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND ||
        actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
        actionId == EditorInfo.IME_ACTION_SEARCH
    ) {
      maxValueEdit.clearFocus();

      dismiss();
      return true;
    }
    return false;
  }

}
