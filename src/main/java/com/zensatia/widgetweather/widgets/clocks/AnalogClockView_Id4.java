/*
 * Renders a one-cell analog clock whose hands are drawn by a CustomAnalogClock over a separately
 * tinted number face, with a short location label. findViews must run first to resolve the views
 * and hand drawables. initViews then configures the clock and applies the background and font
 * tints, and updateBackground and updateFontColor can be rerun after settings change. The
 * background palette and the font palette are the same eleven opaque colors. The edit-location and
 * location-language options open dialogs that write to the shared ClockData, and pause or resume
 * turns the clock's self-updating off or on.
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
import android.widget.ImageView;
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
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.util.WidgetUtils;
import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalogClockView_Id4 extends ClockWidgetView implements FontColorStringList {
	
  /**
   * Same object as the constructor's widget, kept as ClockData so clock accessors such as time
   * zone, display name and save are available.
   */
  private ClockData mClock;
	private CustomAnalogClock mAnalogClock;

	/**
	 * Hand drawables are loaded in findViews and handed to the clock in initViews; mSecond is also
	 * re-tinted by updateBackground, so findViews must run before either.
	 */
	private Drawable mHour;
	private Drawable mMinute;
	private Drawable mSecond;
	/**
	 * Number face; updateFontColor tints it with the font color and sets it on mImgvNumbers.
	 */
	private Drawable mFaceNumbers;

	private ImageView mImgvNumbers;
	private TextView mTxtLocation;
	
  public AnalogClockView_Id4(Context context, WidgetData widget) {
    super(context, widget, R.layout.analog_clock_1x1_id4);
    // The cast assumes every widget shown here is ClockData; any other WidgetData subtype throws
    // ClassCastException.
    mClock = (ClockData) widget;
  }
  
  @Override
  public void findViews() {		
		mAnalogClock = (CustomAnalogClock) findViewById(R.id.analog_clock);
		mImgvNumbers = (ImageView) findViewById(R.id.numbers);
		mTxtLocation = (TextView) findViewById(R.id.txt_location);
		Resources res = mContext.getResources();

		mFaceNumbers = res.getDrawable(R.drawable.t3_4_clock_number);

		mHour = res.getDrawable(R.drawable.t_4_hour_hand);
		mMinute = res.getDrawable(R.drawable.t_4_minute_hand);
		mSecond = res.getDrawable(R.drawable.t_4_second_hand);
	}


  /**
   * Builds one fully opaque (1.0f) thumbnail per preset; white and black are the presets for which
   * updateBackground gives the second hand the fixed sffff4848 color instead of the background
   * color.
   */
  @Override
  public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
    List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
    List<String> bgStrList = new ArrayList<String>(Arrays.asList(
        "#FFFFFFFF",
        "#FF000000",
        "#FFCEA672",
        "#FFFFAC35",
        "#FFFF8282",
        "#FFFF7550",
        "#FFFF4848",
        "#FFB3C83A",
        "#FF00AD7E",
        "#FF0084FF",
        "#FF8E60F6"
    ));
    
    for(String bg : bgStrList)
      bgList.add(new WidgetBackground(context, bg, 1.0f, true));
    
    return bgList;
  }
  
  @Override
  public String getDemoDescription(Context context) {
    return mContext.getResources().getString(R.string.clock_desc_4);
  }
  
  @Override
  public String getDemoTitle(Context context) {
    return mContext.getResources().getString(R.string.clock_title_4);
  }

  /**
   * Returns a new list on each call, so callers can change it without touching the palette; the
   * entries match the background presets.
   */
  @Override
  public List<String> getFontColorStringList() {
    return new ArrayList<String>(Arrays.asList(
        "#FFFFFFFF",
        "#FF000000",
        "#FFCEA672",
        "#FFFFAC35",
        "#FFFF8282",
        "#FFFF7550",
        "#FFFF4848",
        "#FFB3C83A",
        "#FF00AD7E",
        "#FF0084FF",
        "#FF8E60F6"
    ));
  }
  
  @Override
  public List<WidgetConfig> getWidgetConfig() {
    // Appends to the parent's list, so super.getWidgetConfig must return a modifiable list or
    // addAll throws.
    List<WidgetConfig> list = super.getWidgetConfig();
    list.addAll(Arrays.asList(
        WidgetConfig.BG_COLOR,
        WidgetConfig.BG_OPACITY,
        WidgetConfig.FONT_COLOR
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
		// Uppercasing is skipped for empty names and for Korean display names.
		if(!WidgetUtils.isEmpty(locdisp) && !mClock.isKoreanDisplayName())
		  locdisp = locdisp.toUpperCase();
		// A null name becomes an empty label, and the text is cut to at most three characters, so
		// SEOUL shows as SEO and a two-letter name stays whole.
		StringBuilder sb = new StringBuilder(locdisp == null ? "" : locdisp);
		mTxtLocation.setText(sb.subSequence(0, sb.length() <= 3 ? sb.length() : 3));
		updateBackground();
		updateFontColor();
		// Posting the invalidation makes the clock redraw on a later message of this thread's
		// looper, after this method returns.
		new Handler().post(new Runnable() {
      public void run() { mAnalogClock.invalidate(); }
      });
  }
  
  @Override
  public void onOptionItemClicked(int resId, String txt) {
    Resources res = mContext.getResources();
   
    // Options are matched by their localized label text, ignoring case; resId only reaches the
    // parent.
    if(txt.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
      // Captured before setDialog below replaces it, so a cancelled edit can reopen the earlier
      // settings dialog.
      Dialog lastD = DialogManager.getInstance(mContext).getDialog();
      final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
      locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          ClockLocation clockLocation = locEdtDialog.getClockLocation();
          // A confirmed selection empties both lists, so the chosen location becomes the only
          // entry, and then saves. The dismiss call closes whatever DialogManager holds, which
          // setDialog has made the edit dialog.
          if(locEdtDialog.isSelectionMade()) {
            mClock.clearTimeZoneList().clearLocationDisplayNameList();
            mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLocation);
            mClock.save(mContext);
            DialogManager.getInstance(mContext).dismiss();
          } else if (lastD instanceof ClockSettingsDialog) {
            // Without a selection, a new settings dialog with the old dialog's listener sends the
            // user back to settings.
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
    // The null check covers a pause that arrives before findViews has run.
    if(mAnalogClock != null)
      mAnalogClock.setAutoUpdate(false);
  }

  @Override
  public void onResume() {
    // Temporary widgets skip both the parent's resume and auto-updating, matching initViews.
    if(mClock.isTemporary()) return;
    super.onResume();
    if(mAnalogClock != null)
      mAnalogClock.setAutoUpdate(true);
  }
  
  @Override
  public void setDemoData(Context context) {
    // Resets the design data, seeds the first location entry from a null location, and reruns
    // initViews to redraw.
    mClock.resetDesignData(context);
    ((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
        .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
    initViews();
  }
  
  @Override
  public WidgetView updateBackground() {
    super.updateBackground();
    // On a white or black background the second hand uses the fixed sffff4848 color; on any other
    // it takes the background color. Color.parseColor throws IllegalArgumentException for a string
    // it cannot read.
    String color = mClock.getBackgroundString().trim().toUpperCase();
    
    if(color.equalsIgnoreCase("#FFFFFFFF") || color.equalsIgnoreCase("#FF000000"))
      mSecond.mutate().setColorFilter(mContext.getResources().getColor(R.color.sffff4848), PorterDuff.Mode.SRC_IN);
    else
      mSecond.mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    
    return this;
  }
  
  @Override
  public WidgetView updateFontColor() {
    super.updateFontColor();
    String fontcol = mClock.getFontColorStr();
    // mutate() gives this drawable its own state, so the filter does not tint other drawables
    // loaded from the same resource.
    mFaceNumbers.mutate().setColorFilter(Color.parseColor(fontcol), PorterDuff.Mode.SRC_IN);
    mImgvNumbers.setImageDrawable(mFaceNumbers);
    // The first three characters of an #AARRGGBB string (the # and the alpha byte) are replaced
    // with #73. The label keeps the font hue at alpha 0x73, about 45%, so #FF0084FF becomes
    // #730084FF.
    mTxtLocation.setTextColor(Color.parseColor(fontcol.replaceFirst(fontcol.substring(0, 3), "#73")));    
    return this;
  }
}
