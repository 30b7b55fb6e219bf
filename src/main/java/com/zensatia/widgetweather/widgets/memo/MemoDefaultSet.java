/*
 * Supplies the memo widget's default look values by design id, with each getter switching over a
 * fixed set of ids and falling back for any other id. A single instance is shared. getInstance
 * must run before any getter, because it stores the application context in a static field that the
 * getters use for resources.
 */
package com.zensatia.widgetweather.widgets.memo;

import android.content.Context;
import android.content.res.Resources;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.DefaultSet;

import app.settings.AdConfig2;

public class MemoDefaultSet implements DefaultSet{
	private static MemoDefaultSet s_instance;
	private static Context mContext;
	
	/**
	 * memo widget default set class (singleton)
	 */
	private MemoDefaultSet() {}
	
	public static MemoDefaultSet getInstance(Context context)
	{
		if (s_instance == null)
			s_instance = new MemoDefaultSet();
		// The context is replaced on every call, so the static field holds the application-wide
		// context rather than the caller's.
		mContext = context.getApplicationContext();
		return s_instance;
	}

	@Override
	public String getBackgroundString(int id) {
		Resources r = mContext.getResources();
		switch (id) {
		case 10001:
			return "#FFFFF06D";
		case 10002:
			return r.getString(R.string.bg_prefix_pattern) + "3";
		case 10003:
			return AdConfig2.defaultBackground;
		case 20001:
			return "#FF699BD9";
		case 30001:
			return r.getString(R.string.bg_prefix_pattern) + "6";
		}
		// Any unknown id falls back to the same background as 10003.
		return AdConfig2.defaultBackground;
	}

	public float getBackgroundAlpha(int id) {
		switch (id) {
		case 10001:
		case 10002:
		case 20001:
		case 30001:
			return 1.0f;
		// Only 10003 is fully transparent; every other id, including unknown ones, is opaque.
		case 10003:
			return 0f;
		}
		return 1.0f;
	}

	public String getEdgeColorString(int id) {
		switch (id) {
		case 10001:
		case 10002:
		case 20001:
		case 30001:
			// Only 10003 has an edge colour; all other ids return an empty string.
			return "";
		case 10003:
			return "#FFFFAEAE";
		}
		return "";
	}

	public float getEdgeWeightDp(int id) {
		switch (id) {
		case 10001:
		case 10002:
			return 0f;
		case 10003:
			return 3f;
		case 20001:
			break;
		case 30001:
			break;
		}
		return 0f;
	}

	public String getFontColorString(int id) {
		switch (id) {
		case 10001:
		case 10002:
			return "#FF000000";
		case 10003:
			return "#FFFFAEAE";
		case 20001:
			return "#FFFFFFFF";
		case 30001:
			return "#FF000000";
		}
		return "#FF000000";
	}

	public int getFontSize(int id) {
		switch (id) {
		case 10001:
		case 10002:
		case 20001:
		case 30001:
			// Every id, known or not, gets the second entry of memo_font_size_list, so that array
			// needs at least two items.
			return mContext.getResources().getIntArray(R.array.memo_font_size_list)[1];
		case 10003:
			return mContext.getResources().getIntArray(R.array.memo_font_size_list)[1];
		}
		return mContext.getResources().getIntArray(R.array.memo_font_size_list)[1];
	}

	public int getAlignType(int id)
	{
		switch (id) {
		case 10001:
		case 20001:
		case 30001:
			return MemoData.ALIGN_TYPE_LEFT;
		case 10002:
			return MemoData.ALIGN_TYPE_RIGHT;
		// 10003 and any unrecognised id are centred.
		case 10003:
		default:
			return MemoData.ALIGN_TYPE_CENTER;
		}
	}
}
