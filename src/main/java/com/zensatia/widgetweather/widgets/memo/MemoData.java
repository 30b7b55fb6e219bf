/*
 * Holds a memo widget's text, last-update time, alignment and hide flags on top of the shared
 * widget data. Saving and loading go through the inner MemoDTO, which Gson turns into the specific
 * JSON string. onSave and getSpecificWidgetToJsonStr write that string, and onLoad and
 * bindToJsonStr read it back. A formatted date string is cached beside the raw time and is rebuilt
 * whenever setLastUpdateDate runs. Design defaults come from MemoDefaultSet.
 */
package com.zensatia.widgetweather.widgets.memo;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.deco_data.SettingAlign;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MemoData extends WidgetData implements SettingAlign{
	private String mDescription;
	/**
	 * Milliseconds since the epoch, as System.currentTimeMillis gives them; getLastUpdateDate
	 * reads 0 as unset.
	 */
	private long mLastUpdateDate;
	/**
	 * Cached display text for mLastUpdateDate; null means it has not been built yet, and
	 * getLastUpdateDateStr then fills it on demand.
	 */
	private transient String mLastUpdateDateStr;

	private int mAlignType;
	private boolean mHidable;
	/**
	 * The shown/hidden state; unlike the other fields it is not copied into MemoDTO, so it is not
	 * part of the saved JSON.
	 */
	private boolean mHide;
	public MemoData(WidgetType type) {
		super(type);
	}

	public static final int				ALIGN_TYPE_LEFT = 3;		// same to Gravity.LEFT
	public static final int				ALIGN_TYPE_CENTER = 17;		// same to Gravity.CENTER
	public static final int				ALIGN_TYPE_RIGHT = 5;		// same to Gravity.RIGHT
	

	@Override
	public int getAlignType()
	{
		return mAlignType;
	}
	
	public boolean isHidable()
	{
		return mHidable;
	}
	public boolean isHideState()
	{
		return mHide;
	}

	@Override
	public MemoData setAlignType(int alignType)
	{
		mAlignType = alignType;
		return	this;
	}

	public MemoData setHidable(boolean hidable)
	{
		mHidable = hidable;
		return this;
	}

	public MemoData setHideState(boolean on)
	{
		mHide = on;
		return this;
	}
	
	@Override
	public String getSpecificWidgetToJsonStr() {
		// The JSON is built only when no string is cached; onSave overwrites the cache with the
		// current fields.
		if (mSpecificWidgetJsonStr == null) {
			Gson gson = new Gson();
			mSpecificWidgetJsonStr = gson.toJson(new MemoDTO(mDescription, mLastUpdateDate, mAlignType, mHidable));
		}
		return mSpecificWidgetJsonStr;
	}
	
	@Override
	public DefaultSet getDefaultSet(Context context) {
		return MemoDefaultSet.getInstance(context);
	}

	@Override
	protected void onSave(Context context) {
		// The timestamp is refreshed before serializing so the saved JSON carries the save time;
		// setLastUpdateDate also rebuilds the date string shown.
		setLastUpdateDate(System.currentTimeMillis());
		Gson gson = new Gson();
		mSpecificWidgetJsonStr = gson.toJson(new MemoDTO(mDescription, mLastUpdateDate, mAlignType, mHidable));
		super.onSave(context);
	}
	
	@Override
	public WidgetData resetDesignData(Context context) {
		// Resets only the look (background, alpha, edge, font and alignment) to the defaults for
		// the current design id; description, date and hide flags keep their values.
		MemoDefaultSet ds = MemoDefaultSet.getInstance(context);
		int designId = getDesignId();
		setBackgroundString(ds.getBackgroundString(designId));
		setBackgroundAlpha(ds.getBackgroundAlpha(designId));
		setEdgeColorStr(ds.getEdgeColorString(designId));
		setEdgeWeight(ds.getEdgeWeightDp(designId));
		setFontColorStr(ds.getFontColorString(designId));
		setFontSize(ds.getFontSize(designId));
		setAlignType(ds.getAlignType(designId));
		return this;
	}

	@Override	
	public void onLoad(Cursor cursor) {
		super.onLoad(cursor);
		// The memo fields are decoded from the SPECIFIC_JSON_STR column only when a row is given;
		// mLastUpdateDate is assigned directly rather than through setLastUpdateDate, so the
		// cached date string is not rebuilt here.
		if (cursor != null) {
			Gson gson = new Gson();
			MemoDTO memoDTO = gson.fromJson(cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR")),
					MemoDTO.class);
			mDescription = memoDTO.getDescription();
			mLastUpdateDate = memoDTO.getLastUpdateDate();
			mAlignType = memoDTO.getAlignType();
			mHidable = memoDTO.isHidable();
		}
	}


	@Override
	public WidgetData bindToJsonStr(String jsonStr) {
		Gson gson = new Gson();
		// jsonStr must hold a MemoDTO object; Gson yields null for null or empty input, and the
		// getter calls below would then throw.
		MemoDTO memoDTO = gson.fromJson(jsonStr, MemoDTO.class);
		mDescription = memoDTO.getDescription();
		mLastUpdateDate = memoDTO.getLastUpdateDate();
		mAlignType = memoDTO.getAlignType();
		mHidable = memoDTO.isHidable();

		return this;
	}

	/**
	 * Sets the layout of the specific JSON: Gson writes and reads these four fields under their
	 * own names, so renaming one changes the stored keys, and JSON saved earlier would no longer
	 * fill that field.
	 */
	private class MemoDTO {
		private String mDescription;
		private long mLastUpdateDate;
		private int mAlignType;
		private boolean mHidable;

		MemoDTO(String desc, long date, int align, boolean hideable)
		{
			mDescription = desc;
			mLastUpdateDate = date;
			mAlignType = align;
			mHidable = hideable;
		}

		public int getAlignType()
		{
			return mAlignType;
		}
		public String getDescription() {
			return mDescription;
		}
		public long getLastUpdateDate() {
			return mLastUpdateDate;
		}
		public boolean isHidable() { return mHidable;	}
	}
	
	public String getDescription() {
		return mDescription;
	}
	public MemoData setDescription(String description) {
		mDescription = description;
		return this;
	}
	public long getLastUpdateDate() {
		// Zero counts as never set: the current time is stored and returned, but the cached date
		// string is not rebuilt.
		if (mLastUpdateDate == 0)
			mLastUpdateDate = System.currentTimeMillis();
		return mLastUpdateDate;
	}
	public String getLastUpdateDateStr() {
		
		if (mLastUpdateDateStr == null) {
			// In a Korean locale, a 2x2-sized widget gets the locale's full date plus a short time
			// and other sizes get month and day; any other language gets the day followed by the
			// abbreviated English month.
			if (Locale.getDefault().getLanguage().equals("ko")) {
				// This switch is on the widget size, while setLastUpdateDate switches on the
				// widget type itself.
				switch (getWidgetType().getWidgetSize()) {
					case SIZE_2X2 :
						DateFormat dateFormat = DateFormat.getDateTimeInstance(SimpleDateFormat.FULL,
								SimpleDateFormat.SHORT);
						mLastUpdateDateStr = dateFormat.format(mLastUpdateDate);
						break;
					default:
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(mLastUpdateDate);
						cal.setTimeZone(TimeZone.getDefault());
						SimpleDateFormat simpleDate = new SimpleDateFormat("M월 d일", Locale.KOREA);
						simpleDate.setTimeZone(TimeZone.getDefault());
						mLastUpdateDateStr = simpleDate.format(mLastUpdateDate);
					}
					break;
				}
			}
			else {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mLastUpdateDate);
				cal.setTimeZone(TimeZone.getDefault());
				SimpleDateFormat simpleDate = new SimpleDateFormat("d MMM", Locale.ENGLISH);
				simpleDate.setTimeZone(TimeZone.getDefault());
				mLastUpdateDateStr = simpleDate.format(mLastUpdateDate);
			}
		}
		return mLastUpdateDateStr;
	}
		
	public MemoData setLastUpdateDate(long updateDate) {
		// The time is stored and the cached string is rebuilt at once under the same locale rules,
		// with the long form chosen only for the MEMO_2X2 type.
		mLastUpdateDate = updateDate;
		if (Locale.getDefault().getLanguage().equals("ko")) {
			switch (getWidgetType()) {
			case MEMO_2X2 :
				DateFormat dateFormat = DateFormat.getDateTimeInstance(SimpleDateFormat.FULL,
						SimpleDateFormat.SHORT);
				mLastUpdateDateStr = dateFormat.format(mLastUpdateDate);
				break;
			default:
			{
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mLastUpdateDate);
				cal.setTimeZone(TimeZone.getDefault());
				SimpleDateFormat simpleDate = new SimpleDateFormat("M월 d일", Locale.KOREAN);
				simpleDate.setTimeZone(TimeZone.getDefault());
				mLastUpdateDateStr = simpleDate.format(mLastUpdateDate);
			}
				break;
			}	
		}
		else {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mLastUpdateDate);
			cal.setTimeZone(TimeZone.getDefault());
			SimpleDateFormat simpleDate = new SimpleDateFormat("d MMM", Locale.ENGLISH);
			simpleDate.setTimeZone(TimeZone.getDefault());
			mLastUpdateDateStr = simpleDate.format(mLastUpdateDate);
		}
		return this;
	}

	@Override
	public List<String> getOptionList(Context context) {
		// The memo-specific options come after the shared ones, followed by one toggle entry: the
		// unhide label when mHidable is set, otherwise the hide label.
		List<String> list = super.getOptionList(context);
		list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.memo_options)));
		if (mHidable)
			list.add(context.getResources().getString(R.string.str_unhide));
		else
			list.add(context.getResources().getString(R.string.str_hide));
		return list;
	}


}
