/*
 * Holds the media widget's own settings (shuffle, repeat mode and alignment) on top of the shared
 * WidgetData. These settings move to and from a JSON string through the private MediaDTO with
 * Gson. onLoad reads that JSON from the cursor's SPECIFIC_JSON_STR column after the superclass
 * load, switching to key recovery when shortened keys appear. onSave rebuilds the JSON before the
 * superclass saves. resetDesignData copies the per-design defaults from MediaDefaultSet.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.deco_data.SettingAlign;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.List;

public class MediaData extends WidgetData implements SettingAlign {

	/**
	 * Repeat mode values held in mRepeatMode and persisted as-is.
	 */
	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_ONCE_MEDIA = 1;
	public static final int REPEAT_ALL_MEDIA = 2;

	/**
	 * Alignment values read by the views' updateAlign; any value other than LEFT or CENTER is laid
	 * out at the end.
	 */
	public static final int ALIGN_TYPE_LEFT = 3;
	public static final int ALIGN_TYPE_CENTER = 17;
	public static final int ALIGN_TYPE_RIGHT = 5;


	private boolean mShuffle = false;
	private int mRepeatMode = REPEAT_NONE;

	private int mAlignType;
	private transient String mLastUpdateDateStr;
	
	public MediaData(WidgetType type) {
		super(type);

	}

	// Older saved JSON used shortened field keys; map them back to the field names before parsing
	private MediaDTO DTOProguardRecoveryLogic(String orgSpecificWidgetJsonStr) {
		String modifedJsonStr = orgSpecificWidgetJsonStr;
		// Plain text replace, so every occurrence of the key text anywhere in the string is
		// renamed, not just top-level keys.
		modifedJsonStr = modifedJsonStr.replace("\"a\":", "\"mShuffle\":");
		modifedJsonStr = modifedJsonStr.replace("\"b\":", "\"mRepeatMode\":");
		modifedJsonStr = modifedJsonStr.replace("\"c\":", "\"mAlignType\":");
		return new Gson().fromJson(modifedJsonStr, MediaDTO.class);
	}

	@Override
	public WidgetData bindToJsonStr(String orgJsonStr) {
		// Restores shuffle and repeat mode from the given JSON; alignment keeps its current value.
		MediaDTO dto = new Gson().fromJson(orgJsonStr, MediaDTO.class);
		mShuffle = dto.getShuffleState();
		mRepeatMode = dto.getRepeatMode();
		return this;
	}

	@Override
	public int getAlignType() {
		return mAlignType;
	}

	@Override
	public DefaultSet getDefaultSet(Context context) {
		return MediaDefaultSet.getInstance(context);
	}

	@Override
	public List<String> getOptionList(Context context) {
		List<String> optionList = super.getOptionList(context);
		optionList.add(context.getResources().getString(R.string.str_choose));
		return optionList;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	public boolean getShuffle() {
		return mShuffle;
	}

	@Override
	public String getSpecificWidgetToJsonStr() {
		// The JSON is built on first request and then reused; onSave overwrites it with a fresh
		// build.
		if (mSpecificWidgetJsonStr == null) {
			mSpecificWidgetJsonStr = new Gson()
					.toJson(new MediaDTO(mShuffle, mRepeatMode, mAlignType));
		}
		return mSpecificWidgetJsonStr;
	}


	@Override
	public void onLoad(Cursor cursor) {
		super.onLoad(cursor);
		if (cursor != null) {
			// The column value must be non-null, because contains is called on it next.
			String orgSpecificWidgetJsonStr = cursor.getString(
					cursor.getColumnIndex("SPECIFIC_JSON_STR"));
			MediaDTO dto;
			// Only JSON containing the text {"a": takes the recovery path; every other string is
			// parsed directly.
			if (!orgSpecificWidgetJsonStr.contains("{\"a\":")) {
				dto = new Gson().fromJson(orgSpecificWidgetJsonStr,
						MediaDTO.class);
			} else {
				dto = DTOProguardRecoveryLogic(orgSpecificWidgetJsonStr);
			}
			mShuffle = dto.getShuffleState();
			mRepeatMode = dto.getRepeatMode();
			mAlignType = dto.getAlignType();
		}
	}

	@Override
	protected void onSave(Context useContext) {
		// Rebuilt unconditionally, so the saved JSON matches the current fields even if a cached
		// string exists.
		mSpecificWidgetJsonStr = new Gson()
				.toJson(new MediaDTO(mShuffle, mRepeatMode, mAlignType));
		super.onSave(useContext);
	}

	@Override
	public WidgetData resetDesignData(Context context) {
		MediaDefaultSet defaultSet = MediaDefaultSet.getInstance(context);
		// The design id selects each default; for example, design 5 gets CENTER alignment and
		// every other id gets LEFT.
		int designIndex = getDesignId();
		setBackgroundString(defaultSet.getBackgroundString(designIndex));
		setBackgroundAlpha(defaultSet.getBackgroundAlpha(designIndex));
		setEdgeColorStr(defaultSet.getEdgeColorString(designIndex));
		setEdgeWeight(defaultSet.getEdgeWeightDp(designIndex));
		setFontColorStr(defaultSet.getFontColorString(designIndex));
		setAlignType(defaultSet.getAlignType(designIndex));
		return this;
	}

	@Override
	public WidgetData setAlignType(int align) {
		mAlignType = align;
		return this;
	}

	public MediaData setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
		return this;
	}

	public MediaData setShuffle(boolean shuffle) {
		mShuffle = shuffle;
		return this;
	}



	/**
	 * Field names match the outer class, so the JSON keys are mShuffle, mRepeatMode and
	 * mAlignType, the names the recovery step maps to.
	 */
	private class MediaDTO {

		private boolean mShuffle = false;
		private int mRepeatMode = REPEAT_NONE;
		private int mAlignType;

		MediaDTO(boolean shuffle, int repeatMode, int align) {
			mShuffle = shuffle;
			mRepeatMode = repeatMode;
			mAlignType = align;
		}

		public int getAlignType() {
			return mAlignType;
		}

		public int getRepeatMode() {
			return mRepeatMode;
		}

		public boolean getShuffleState() {
			return mShuffle;
		}
	}
}
