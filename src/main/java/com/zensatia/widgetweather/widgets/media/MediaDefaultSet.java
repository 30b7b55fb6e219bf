/*
 * Supplies default look settings for each media widget design index from one lazily created shared
 * instance. Each getter starts from a fallback value and overrides it in a switch on the index, so
 * any index not listed gets the fallback.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;

import com.zensatia.widgetweather.widgets.DefaultSet;

public class MediaDefaultSet implements DefaultSet {

	private static MediaDefaultSet s_instance;
	private static Context mContext;

	private MediaDefaultSet() {
	}

	public static MediaDefaultSet getInstance(Context context) {
		// Created on the first call; the application context is stored again on every call,
		// replacing any earlier one.
		if (s_instance == null) {
			s_instance = new MediaDefaultSet();
		}
		mContext = context.getApplicationContext();
		return s_instance;
	}

	@Override
	public String getBackgroundString(int designIndex) {
		String backgroundStr = "#FFFFFFFF";
		// Every index, listed or not, yields the same string.
		switch (designIndex) {
		case 1:
		case 2:
		case 3:
		case 4:
			backgroundStr = "#FFFFFFFF";
			break;
		}
		return backgroundStr;
	}

	public int getAlignType(int designIndex) {
		int alignType = MediaData.ALIGN_TYPE_LEFT;
		switch (designIndex) {
			// Only design 5 is centered; all other indices, including unknown ones, are left
			// aligned.
			case 5:
				alignType =  MediaData.ALIGN_TYPE_CENTER;
				break;
		}
		return alignType;
	}

	public float getBackgroundAlpha(int designIndex) {
		float backgroundAlpha = 1.0f;
		switch (designIndex) {
		case 1:
		case 2:
		case 3:
		case 4:
			backgroundAlpha = 1.0f;
			break;
		case 5:
			backgroundAlpha = 1.0f;
			break;
		}
		return backgroundAlpha;
	}

	public String getEdgeColorString(int designIndex) {
		// Index 1 gets a colour string; every other index returns the empty string.
		String weatherStr = "";
		switch (designIndex) {
		case 1:
			weatherStr = "#FF000000";
			break;
		case 2:
		case 3:
		case 4:
			weatherStr = "";
			break;
		case 5:
			break;
		}
		return weatherStr;
	}

	public float getEdgeWeightDp(int designIndex) {
		// Zero for every design.
		return 0;
	}

	public String getFontColorString(int designIndex) {
		String fontColorStr = "#FFFFFFFF";
		// Indices 1 and 4 get the first string; 2, 5 and any other index keep the fallback.
		switch (designIndex) {
		case 1:
		case 4:
			fontColorStr = "#FF000000";
			break;
		case 2:
			fontColorStr = "#FFFFFFFF";
			break;
		case 5:
			break;
		}
		return fontColorStr;
	}


}
