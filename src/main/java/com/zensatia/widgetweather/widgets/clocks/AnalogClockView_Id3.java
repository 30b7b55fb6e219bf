/*
 * Shows one analog clock for the first zone stored in the ClockData, with a location label cut to
 * three characters. findViews binds the views and loads the face-number and hand drawables.
 * initViews then configures the clock and recolors it through updateBackground and
 * updateFontColor, which tint the second hand and the face numbers and so need findViews to have
 * run first. The edit-location option opens a search dialog; closing it either stores and saves
 * the chosen location or reopens the clock settings dialog it came from.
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
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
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

/**
 * 아날로그시계
 */
public class AnalogClockView_Id3 extends ClockWidgetView implements
		FontColorStringList {
	private ClockData mClock;
	private CustomAnalogClock mAnalogClock;
	private TextView txtLocation;
	private ImageView mImgvNumbers;
	/**
	 * The face-digit drawable, tinted with the font color in updateFontColor and then placed in
	 * mImgvNumbers.
	 */
	private Drawable mFaceNumbers;
	private Drawable mHour;
	private Drawable mMinute;
	private Drawable mSecond;

	public AnalogClockView_Id3(Context context, WidgetData widget) {
		super(context, widget, R.layout.analog_clock_1x1_id3);
		mClock = (ClockData) widget;
	}

	@Override
	public void findViews() {
		mAnalogClock = (CustomAnalogClock) findViewById(R.id.analog_clock);
		mImgvNumbers = (ImageView) findViewById(R.id.numbers);
		txtLocation = (TextView) findViewById(R.id.txt_location);
		Resources r = mContext.getResources();
		mFaceNumbers = r.getDrawable(R.drawable.t3_4_clock_number);
		mHour = r.getDrawable(R.drawable.t3_hour_hand);
		mMinute = r.getDrawable(R.drawable.t3_minute_hand);
		mSecond = r.getDrawable(R.drawable.t3_second_hand);
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> backgroundList = new ArrayList<WidgetBackground>();

		// Solid ARGB colors only, each turned into a full-opacity thumbnail; there is no image
		// entry here.
		List<String> backgroundStrList = new ArrayList<String>(Arrays.asList(
				"#FFFFFFFF", "#FF000000", "#FFCEA672", "#FFFFAC35",
				"#FFFF8282", "#FFFF7550", "#FFFF4848", "#FFB3C83A",
				"#FF00AD7E", "#FF0084FF", "#FF8E60F6"));

		for (String bgStr : backgroundStrList) {
			backgroundList.add(new WidgetBackground(context, bgStr, 1.0F, true));
		}
		return backgroundList;
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_3);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_3);
	}

	/**
	 * Returns a new list on each call, with the same colors as the background list.
	 */
	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<String>(Arrays.asList("#FFFFFFFF", "#FF000000",
				"#FFCEA672", "#FFFFAC35", "#FFFF8282", "#FFFF7550",
				"#FFFF4848", "#FFB3C83A", "#FF00AD7E", "#FF0084FF",
				"#FF8E60F6"));
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> widgetConfig = super.getWidgetConfig();
		widgetConfig.addAll(Arrays.asList(WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
		return widgetConfig;
	}

	@Override
	public void initViews() {
		Drawable transparent = mContext.getResources().getDrawable(
				R.color.transparent);
		mAnalogClock.init(transparent, mHour,
				mMinute, mSecond, 0, false, false, true);
		// Only the first stored zone is shown; any further entries in the list are not used here.
		mAnalogClock.setTimezone(mClock.getTimeZoneAtFirst());
		// Ticking stays off for temporary widgets, and onResume also returns early for them.
		mAnalogClock.setAutoUpdate(!mWidget.isTemporary());
		String displayName = mClock.getLocationDisplayNameAtFirst(mContext);
		// Non-empty names are uppercased unless isKoreanDisplayName() is true.
		if (!WidgetUtils.isEmpty(displayName) && !mClock.isKoreanDisplayName()) {
			displayName = displayName.toUpperCase();
		}
		// A null name becomes empty so the StringBuilder below can be built.
		if (displayName == null) {
			displayName = "";
		}
		// The label keeps at most three characters: "Seoul" becomes "SEOUL" and then "SEO", while
		// "LA" stays whole.
		StringBuilder data = new StringBuilder(displayName);
		txtLocation.setText(data.subSequence(0, data.length() <= 3 ? data
				.length() : 3));
		// Colors are applied after the clock and label are set up.
		updateBackground();
		updateFontColor();

		// 현재 시간을 그려주기 위해 시계를 다시 그린다.
		new Handler().post(new Runnable() {
			// Posted so the redraw runs after initViews returns, with the zone already set.
			public void run() {
				mAnalogClock.invalidate();
			}
		});
	}

	@Override
	public void onOptionItemClicked(int itemId, String itemText) {
		Resources r = mContext.getResources();
		if (itemText.equalsIgnoreCase(r.getString(R.string.str_edit_location))) {
			// The dialog currently registered with the manager is captured before the edit dialog
			// replaces it, so a cancelled edit can go back to it.
			DialogManager mgr = DialogManager.getInstance(mContext);
			final Dialog lastD = mgr.getDialog();
			// Opens in clock mode, prefilled with the current first display name.
			final LocationEditDialog2 mDialog = new LocationEditDialog2(
					mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ClockLocation l = mDialog.getClockLocation();
					// On a selection, the stored lists are cleared and refilled with the chosen
					// location at slot 0, then saved, and the managed dialog is dismissed.
					// Otherwise, if the edit came from a ClockSettingsDialog, a new one is shown
					// with that dialog's option listener.
					if (mDialog.isSelectionMade()) {
						mClock.clearTimeZoneList().clearLocationDisplayNameList();
						mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, l);
						mClock.save(mContext);
						DialogManager.getInstance(mContext).dismiss();
					} else {
						if (lastD instanceof ClockSettingsDialog) {
							new ClockSettingsDialog(mContext, mClock,
									((ClockSettingsDialog) lastD).getOptionListener()).show();
						}
					}
				}
			});
			mDialog.show();
			// Registered after show() so that later calls on the manager act on this dialog.
			DialogManager.getInstance(mContext).setDialog(mDialog);
		} else if (itemText.equalsIgnoreCase(r
				.getString(R.string.str_location_language))) {
			new LocationLanguageDialog(mContext, mClock).show();
		} else {
			super.onOptionItemClicked(itemId, itemText);
		}
	}

	@Override
	public void onPause() {
		// The null check covers a pause that happens before findViews.
		if (mAnalogClock != null) {
			mAnalogClock.setAutoUpdate(false);
		}
	}

	@Override
	public void onResume() {
		// Temporary widgets skip both the parent's resume and the restart of ticking.
		if (mClock.isTemporary()) return;
		super.onResume();
		if (mAnalogClock != null) {
			mAnalogClock.setAutoUpdate(true);
		}
	}

	@Override
	public void setDemoData(Context context) {
		// Clears the zone and name lists, stores a null location at slot 0, then rebuilds the
		// views.
		mClock.resetDesignData(context);
		((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
				.setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
		initViews();
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		// Normalized to uppercase before comparing and parsing.
		String bgColor = mClock.getBackgroundString().trim().toUpperCase();
		// Only the two stock colors give the second hand a fixed color resource; any other
		// background string is parsed as the tint color.
		if (bgColor.equalsIgnoreCase("#FFFFFFFF")
				|| bgColor.equalsIgnoreCase("#FF000000")) {
			// mutate() keeps the SRC_IN tint from spreading to other drawables made from the same
			// resource.
			mSecond = mSecond.mutate();
			mSecond.setColorFilter(mContext.getResources().getColor(R.color.sffff4848),
					PorterDuff.Mode.SRC_IN);
		} else {
			mSecond = mSecond.mutate();
			mSecond.setColorFilter(Color.parseColor(bgColor),
					PorterDuff.Mode.SRC_IN);
		}
		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();
		String fontColorStr = mClock.getFontColorStr();
		// Digits are tinted with SRC_IN, so they keep their shape and take the font color.
		mFaceNumbers = mFaceNumbers.mutate();
		mFaceNumbers.setColorFilter(Color.parseColor(fontColorStr),
				PorterDuff.Mode.SRC_IN);

		mImgvNumbers.setImageDrawable(mFaceNumbers);
		// Location text uses the font color with its alpha replaced by 0x73, e.g. "#FF0084FF"
		// becomes "#730084FF".
		txtLocation.setTextColor(Color.parseColor(fontColorStr.replaceFirst(
				fontColorStr.substring(0, 3), "#73")));
		return this;

	}
}
