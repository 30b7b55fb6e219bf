/*
 * Renders a one-cell analog clock with a location label and a circle accent view behind the hands.
 * findViews resolves the views, the hand drawables and the circle view's background, and initViews
 * configures the clock and applies the background. updateBackground picks one accent color from
 * the chosen background preset and tints both the second hand and the circle with it. This clock
 * has no font color setting. The edit-location and location-language options update and save the
 * shared ClockData, and pause or resume turns the clock's self-updating off or on.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalogClockView_Id6 extends ClockWidgetView {
	
  /**
   * Same object as the constructor's widget, kept as ClockData for the clock accessors.
   */
  private ClockData mClock;
	private CustomAnalogClock mAnalogClock;

	private Drawable mHour;
	private Drawable mMinute;
	private Drawable mSecond;
	/**
	 * Background drawable of mCircleView; tinting it in updateBackground recolors the circle on
	 * screen.
	 */
	private Drawable mCircle;

	private TextView mTxtLocation;
	private View mCircleView;
	
  public AnalogClockView_Id6(Context context, WidgetData widget) {
    super(context, widget, R.layout.analog_clock_1x1_id6);
    // Any WidgetData that is not ClockData throws ClassCastException here.
    mClock = (ClockData) widget;
  }
  
  @Override
  public void findViews() {
		mAnalogClock = (CustomAnalogClock) findViewById(R.id.analog_clock);
		mTxtLocation = (TextView) findViewById(R.id.txt_location);
		mCircleView = findViewById(R.id.circle);
		Resources res = mContext.getResources();

		mHour = res.getDrawable(R.drawable.t6_hour_hand);
		mMinute = res.getDrawable(R.drawable.t6_minute_hand);
		mSecond = res.getDrawable(R.drawable.t6_second_hand);

		// Read from the view after lookup; the mutate in updateBackground keeps the tint on this
		// background only.
		mCircle = mCircleView.getBackground();
	}


  /**
   * Each of the nine presets is opaque at 1.0f. White and black share one accent in
   * updateBackground, and every other preset has its own.
   */
  @Override
  public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
    List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
    List<String> bgStrList = new ArrayList<String>(Arrays.asList(
        "#FFFFFFFF",
        "#FF000000",
        "#FFA7B0CC",
        "#FFFFEC49",
        "#FFFF9B9B",
        "#FFFFA555",
        "#FFC2F28D",
        "#FF81DCFF",
        "#FFC7AFE3"
    ));
    
    for(String bg : bgStrList)
      bgList.add(new WidgetBackground(context, bg, 1.0f, true));
    
    return bgList;
  }
  
  @Override
  public String getDemoDescription(Context context) {
    return mContext.getResources().getString(R.string.clock_desc_6);
  }
  
  @Override
  public String getDemoTitle(Context context) {
    return mContext.getResources().getString(R.string.clock_title_6);
  }

  @Override
  public List<WidgetConfig> getWidgetConfig() {
    // Only background color and opacity are added, since this clock has no font color; the
    // parent's list must be modifiable.
    List<WidgetConfig> list = super.getWidgetConfig();
    list.addAll(Arrays.asList(
        WidgetConfig.BG_COLOR,
        WidgetConfig.BG_OPACITY
    ));
    return list;
  }

  @Override
  public void initViews() {
    Resources res = mContext.getResources();
    Drawable transparent = res.getDrawable(R.color.transparent);
		mAnalogClock.init(transparent, mHour, mMinute, mSecond, 0, false, false, true);
		mAnalogClock.setTimezone(mClock.getTimeZoneAtFirst());
		// Temporary widgets get a clock that does not auto-update, and onResume keeps it that way.
		mAnalogClock.setAutoUpdate(!mWidget.isTemporary());
		String locdisp = mClock.getLocationDisplayNameAtFirst(mContext);
		StringBuilder sb = new StringBuilder(locdisp == null ? "" : locdisp);
		// Only Korean display names are cut to three characters, so a five-character Korean name
		// shows its first three; other names show in full and are not uppercased.
		mTxtLocation.setText(sb.subSequence(0, mClock.isKoreanDisplayName() && sb.length() > 3 ? 3 : sb.length()));
		updateBackground();
		// Posting the invalidation makes the clock redraw on a later message of this thread's
		// looper, after this method returns.
		new Handler().post(new Runnable() {
      public void run() { mAnalogClock.invalidate(); }
      });
  }
  
  @Override
  public void onOptionItemClicked(int resId, String txt) {
    Resources res = mContext.getResources();
   
    // Options are matched by localized label, ignoring case; resId only reaches the parent.
    if(txt.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
      // Captured before setDialog below replaces it, so a cancelled edit can reopen the earlier
      // settings dialog.
      Dialog lastD = DialogManager.getInstance(mContext).getDialog();
      final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
      locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          ClockLocation clockLocation = locEdtDialog.getClockLocation();
          // A confirmed selection replaces all entries with the chosen location and saves. The
          // dismiss then closes the dialog DialogManager holds, which is the edit dialog after
          // setDialog.
          if(locEdtDialog.isSelectionMade()) {
            mClock.clearTimeZoneList().clearLocationDisplayNameList();
            mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLocation);
            mClock.save(mContext);
            DialogManager.getInstance(mContext).dismiss();
          } else if (lastD instanceof ClockSettingsDialog) {
            // Without a selection, a new settings dialog reuses the old dialog's listener.
            new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog) lastD).getOptionListener()).show();
          }
        }
      });
      locEdtDialog.show();
      DialogManager.getInstance(mContext).setDialog(locEdtDialog);
      
    } else if(txt.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
      new LocationLanguageDialog(mContext, mClock).show();
      
    } else {
      super.onOptionItemClicked(resId, txt);  
    }
  }
  
  @Override
  public void onPause() {
    // mAnalogClock is still null when a pause comes before findViews.
    if(mAnalogClock != null)
      mAnalogClock.setAutoUpdate(false);
  }

  @Override
  public void onResume() {
    // Temporary widgets never run the parent's resume or start auto-updating.
    if(mClock.isTemporary()) return;
    super.onResume();
    if(mAnalogClock != null)
      mAnalogClock.setAutoUpdate(true);
  }
  
  @Override
  public void setDemoData(Context context) {
    // Resets the design data, seeds the first location entry from null, and reruns initViews to
    // redraw.
    mClock.resetDesignData(context);
    ((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
        .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
    initViews();
  }
  
  @Override
  public WidgetView updateBackground() {
    super.updateBackground();
    // Trimmed and uppercased so the preset strings match regardless of surrounding spaces.
    String color = mClock.getBackgroundString().trim().toUpperCase();
    int selectedColor;
    
    // White and black share sffff4848, and each other preset maps to its own resource color, so
    // #FFFFEC49 gives sff693fff. Any other background uses its own parsed color, and parseColor
    // throws IllegalArgumentException if it cannot read it.
    if(color.equalsIgnoreCase("#FFFFFFFF") || color.equalsIgnoreCase("#FF000000"))
      selectedColor = mContext.getResources().getColor(R.color.sffff4848);
    else if(color.equalsIgnoreCase("#FFA7B0CC"))
      selectedColor = mContext.getResources().getColor(R.color.sffffee5e);
    else if(color.equalsIgnoreCase("#FFFFEC49"))
      selectedColor = mContext.getResources().getColor(R.color.sff693fff);
    else if(color.equalsIgnoreCase("#FFFF9B9B"))
      selectedColor = mContext.getResources().getColor(R.color.sff58e8b0);
    else if(color.equalsIgnoreCase("#FFFFA555"))
      selectedColor = mContext.getResources().getColor(R.color.sff2bdee9);
    else if(color.equalsIgnoreCase("#FFC2F28D"))
      selectedColor = mContext.getResources().getColor(R.color.sff3e55ff);
    else if(color.equalsIgnoreCase("#FF81DCFF"))
      selectedColor = mContext.getResources().getColor(R.color.sffed6299);
    else if(color.equalsIgnoreCase("#FFC7AFE3"))
      selectedColor = mContext.getResources().getColor(R.color.sfffff666);
    else
      selectedColor = Color.parseColor(color);

    // Both drawables get the same color, and mutate keeps each filter off other drawables that
    // share the resource's state.
    mSecond.mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
    mCircle.mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
    
    return this;
  }
}
