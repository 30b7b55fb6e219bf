/*
 * Shows four analog clocks side by side, each with a location label and a day label, for up to
 * four zones stored in the ClockData. findViews binds each column's views and loads the hand
 * drawables once. initViews then configures every clock with those drawables and takes zones and
 * names from the stored lists, falling back to the device zone's location for unused slots. It
 * also labels each stored zone as today, yesterday or tomorrow relative to the device.
 * updateBackground and updateFontColor recolor the second hand and the text, so they need
 * findViews to have run first; onPause and onResume switch each clock's auto-update.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 월드타임 시계
 */
public class AnalogClockView_Id12 extends ClockWidgetView implements
		FontColorStringList {
	/**
	 * The same object as mWidget, cast once in the constructor so the clock-specific list
	 * accessors can be called.
	 */
	private ClockData mClock;
	/**
	 * Fixed at four slots to match the four column ids in findViews; initViews uses the same slot
	 * numbers to index mTxtDate.
	 */
	private CustomAnalogClock[] mAnalogClockArr = new CustomAnalogClock[4];
	private TextView mTxtLocation[] = new TextView[4];
	private TextView[] mTxtDate = new TextView[4];
	/**
	 * Loaded once in findViews, and the same instances are handed to all four clocks in initViews.
	 */
	private Drawable mHour;
	private Drawable mMinute;
	private Drawable mSecond;

	public AnalogClockView_Id12(Context context, WidgetData widget) {
		super(context, widget, R.layout.analog_clock_2x1_id12);
		mClock = (ClockData) widget;
	}

	@Override
	public void findViews() {
		// The loop walks the four columns by the counter i; the loop variable itself is never
		// read, hence the suppressed warning.
		int[] column = { R.id.column0, R.id.column1, R.id.column2, R.id.column3 };
		int i = 0;
		for (@SuppressWarnings("unused")
		int id : column) {
			// Every column uses the same child ids, so lookups are scoped to that column's
			// ViewGroup rather than to the whole widget.
			ViewGroup vg = (ViewGroup) findViewById(column[i]);
			vg.findViewById(R.id.vg_clock).setBackgroundResource(
					R.drawable.bg_oval_black);
			vg.findViewById(R.id.circle).setBackgroundResource(
					R.drawable.t4_center);
			mAnalogClockArr[i] = (CustomAnalogClock) vg
					.findViewById(R.id.analog_clock);
			mTxtLocation[i] = (TextView) vg.findViewById(R.id.txt_location);
			mTxtDate[i] = (TextView) vg.findViewById(R.id.txt_date);
			((ImageView) vg.findViewById(R.id.numbers))
					.setImageResource(R.drawable.t11_12_clock_number);
			vg.findViewById(R.id.circle).setBackgroundResource(
					R.drawable.t4_center);
			i++;
		}

		Resources r = mContext.getResources();
		mHour = r.getDrawable(R.drawable.t12_hour_hand_resize);
		mMinute = r.getDrawable(R.drawable.t12_minute_hand_resize);
		mSecond = r.getDrawable(R.drawable.t12_second_hand_resize);

	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> backgroundList = new ArrayList<WidgetBackground>();

		// The first entry is the image-background prefix string, followed by solid ARGB colors;
		// each becomes a thumbnail at full opacity (1.0F).
		List<String> backgroundStrList = new ArrayList<String>(Arrays.asList(
				mContext.getResources().getString(R.string.bg_prefix_image),
				"#FFFFFFFF", "#FF000000", "#FF8A8E9B", "#FFFFAC35",
				"#FFFF8282", "#FFFF7550", "#FFFF5B5B", "#FFB3C83A",
				"#FF00AD7E", "#FF0084FF", "#FF8E60F6"));

		for (String bgStr : backgroundStrList) {
			backgroundList.add(new WidgetBackground(context, bgStr, 1.0F, true));
		}
		return backgroundList;
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.clock_desc_12);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.clock_title_12);
	}

	/**
	 * Builds a new list on each call, holding the same solid colors as the background list without
	 * the image entry.
	 */
	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<String>(Arrays.asList("#FFFFFFFF", "#FF000000",
				"#FF8A8E9B", "#FFFFAC35", "#FFFF8282", "#FFFF7550",
				"#FFFF5B5B", "#FFB3C83A", "#FF00AD7E", "#FF0084FF",
				"#FF8E60F6"));
	}

	/**
	 * Appends background color, opacity and font color options to the parent's list, which must be
	 * mutable for addAll to succeed.
	 */
	@Override
	public List<WidgetConfig> getWidgetConfig() {
		List<WidgetConfig> widgetConfig = super.getWidgetConfig();
		widgetConfig.addAll(Arrays.asList(WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
		return widgetConfig;
	}

	@Override
	public void initViews() {

		// Both lists may hold fewer than four entries; the slots past their end are filled from
		// the device's default zone below.
		List<TimeZone> timezoneList = mClock.getTimeZoneList();
		List<String> locationDisplayNameList = mClock
				.getLocationDisplayNameList(mContext);

		Drawable transparent = mContext.getResources().getDrawable(
				R.color.transparent);
		// Location for the device's default zone id, used as the fallback for clock slots and
		// labels that have no stored entry.
		LocationInfoService instance = LocationInfoService.getTimeZoneDatabase(mContext);
		ClockLocation clockLocation = instance.findByTzid(TimeZone.getDefault().getID());
		int i = 0;
		for (CustomAnalogClock analogClock : mAnalogClockArr) {
			analogClock.init(transparent, mHour,
					mMinute, mSecond, 0, false, false, true);
			// i advances only when a stored zone is used. With two stored zones, clocks 0 and 1
			// get them and clocks 2 and 3 both show the device zone.
			if (timezoneList.size() > i) {
				analogClock.setTimezone(timezoneList.get(i++));
			} else {
				analogClock.setTimezone(clockLocation.getTimeZone());
			}
			// Ticking stays off for temporary widgets, but onResume turns it on for every clock
			// regardless.
			analogClock.setAutoUpdate(!mWidget.isTemporary());
		}

		i = 0;
		// Follows the same fallback rule as the clocks: stored names first, then the device
		// location's display name.
		for (TextView txtLocatiion : mTxtLocation) {
			if (locationDisplayNameList.size() > i) {
				txtLocatiion.setText(locationDisplayNameList.get(i++));
			} else {
				txtLocatiion.setText(clockLocation.getDisplayName());
			}
		}

		Calendar todaycalendar = null;
		Calendar yesterdaycalendar = null;
		SimpleDateFormat sdf = null;
		int todayItem = 0;
		int yesterdayItem = 0;
		// todayItem is the day of month in the device's default zone at nowtime, and each stored
		// zone's day at that same instant is compared with it.
		todaycalendar = Calendar.getInstance();
		yesterdaycalendar = Calendar.getInstance();
		sdf = new SimpleDateFormat("d");
		TimeZone tz = TimeZone.getDefault();
		todaycalendar.setTimeZone(tz);
		sdf.setTimeZone(tz);

		long nowtime = System.currentTimeMillis();
		todaycalendar.setTimeInMillis(nowtime);
		todayItem = Integer.parseInt(sdf.format(todaycalendar
				.getTimeInMillis()));

		String todayStr = mContext.getResources().getString(R.string.str_today);
		String yesterdayStr = mContext.getResources().getString(
				R.string.str_yesterday);
		String tomorrowStr = mContext.getResources().getString(
				R.string.str_tomorrow);

		// Only slots that have a stored zone get a date label; the others keep the text they
		// already had.
		i = 0;
		for (TimeZone timeZone : timezoneList) {
			// A null entry, such as the one setDemoData puts in slot 1, is treated as the device
			// zone, so it always yields today.
			if (timeZone == null) {
				yesterdaycalendar.setTimeZone(tz);
				timeZone = tz;
			} else {
				yesterdaycalendar.setTimeZone(timeZone);
			}

			sdf.setTimeZone(timeZone);
			yesterdaycalendar.setTimeInMillis(nowtime);
			yesterdayItem = Integer.parseInt(sdf.format(yesterdaycalendar
					.getTimeInMillis()));

			// Difference of day numbers: 15 vs 14 is yesterday, 15 vs 16 tomorrow. Across a month
			// end, e.g. 1 vs 31, the large difference is folded back to one day.
			int dayDiff = todayItem - yesterdayItem;
			// The difference is device day minus zone day, so a positive value means the zone is
			// still on the earlier date. For example, 1 - 31 = -30 becomes 1 (yesterday) and 31 -
			// 1 = 30 becomes -1 (tomorrow).
			if (dayDiff > 1) {
				dayDiff = -1;
			} else if (dayDiff < -1) {
				dayDiff = 1;
			}
			if (dayDiff == 0) {
				mTxtDate[i].setText(todayStr);
			} else if (dayDiff == 1) {
				mTxtDate[i].setText(yesterdayStr);
			} else if (dayDiff == -1) {
				mTxtDate[i].setText(tomorrowStr);
			}

			i++;
		}

		// Colors are applied last, once the clocks and labels are set up.
		updateBackground();
		updateFontColor();

		// 현재 시간을 그려주기 위해 시계를 다시 그린다.
		new Handler().post(new Runnable() {
			// Posted to the current thread's looper so the redraw runs after initViews returns,
			// with the new zones already set.
			public void run() {
				for (CustomAnalogClock analogClock : mAnalogClockArr) {
					analogClock.invalidate();
				}
			}
		});
	}

	/**
	 * Options are matched by their localized label text, ignoring case; any other item goes to the
	 * parent.
	 */
	@Override
	public void onOptionItemClicked(int itemId, String itemText) {
		Resources r = mContext.getResources();
		if (itemText.equalsIgnoreCase(r.getString(R.string.str_edit_location))) {
			new LocationEditDialog(mContext, mClock).show();
		} else if (itemText.equalsIgnoreCase(r
				.getString(R.string.str_location_language))) {
			new LocationLanguageDialog(mContext, mClock).show();
		} else {
			super.onOptionItemClicked(itemId, itemText);
		}
	}

	/**
	 * The null checks cover a pause that happens before findViews has bound the clocks.
	 */
	@Override
	public void onPause() {
		for (CustomAnalogClock analogClock : mAnalogClockArr) {
			if (analogClock != null) {
				analogClock.setAutoUpdate(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		for (CustomAnalogClock analogClock : mAnalogClockArr) {
			if (analogClock != null) {
				analogClock.setAutoUpdate(true);
			}
		}
	}

	@Override
	public void setDemoData(Context context) {
		mClock.resetDesignData(context);
		// The demo uses three fixed cities plus a null slot at index 1, which becomes a null zone
		// and an empty name.
		ClockLocation[] clockLocationArr = new ClockLocation[] {
				LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("America/New_York"),
				null,
				LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("Australia/Sydney"),
				LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("Europe/Berlin") };

		List<TimeZone> timeZoneList = new ArrayList<TimeZone>();
		List<String> displayNameList = new ArrayList<String>();
		// Both lists stay four entries long and line up index by index with the clocks.
		for (ClockLocation c : clockLocationArr) {
			timeZoneList.add(c == null ? null : c.getTimeZone());
			displayNameList.add(c == null ? "" : c.getDisplayName());
		}
		((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
				.setTimeZoneList(timeZoneList)
				.setLocationDisplayNameList(mContext, displayNameList);

		// Rebuilds the views from the lists just stored.
		initViews();

	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();
		// Normalized to uppercase so the comparisons and parseColor see the same string.
		String bgColor = mClock.getBackgroundString().trim().toUpperCase();
		// On the two stock background colors or an image background, the second hand gets a fixed
		// color resource. On any other solid background it is tinted to match, e.g. "#FF0084FF"
		// paints it that color.
		if (bgColor.equalsIgnoreCase("#FFFFFFFF")
				|| bgColor.equalsIgnoreCase("#FF000000")
				|| mClock.getBackgroundType(mContext) == WidgetBackground.BgType.IMAGE) {
			// mutate() gives the drawable its own state, so the SRC_IN filter, which keeps the
			// hand's shape and replaces its color, does not spread to other users of the same
			// resource.
			mSecond = mSecond.mutate();
			mSecond.setColorFilter(mContext.getResources().getColor(R.color.sffff5b5b),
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

		// Location labels take the font color unchanged.
		for (TextView txt : mTxtLocation) {
			txt.setTextColor(Color.parseColor(fontColorStr));
		}

		// Date labels get the same color with its alpha replaced. substring(0, 3) is the '#' plus
		// the two alpha digits, so "#FFFFAC35" becomes "#66FFAC35".
		for (TextView txt : mTxtDate) {
			txt.setTextColor(Color.parseColor(fontColorStr.replaceFirst(
					fontColorStr.substring(0, 3), "#66")));
		}
		return this;
	}
}
