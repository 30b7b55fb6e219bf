/*
 * Supplies default styling for clock widgets, keyed by an integer type: background and font colors
 * as #AARRGGBB strings, background alpha, font style, gravity and dp font sizes. getInstance
 * lazily creates one shared instance, and the screen width of the context passed on that first
 * call fixes the size arrays; later calls only replace the stored context. The size arrays are
 * static and are returned directly, so every caller shares them.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.content.Context;
import android.view.Gravity;

import com.zensatia.widgetweather.models.BlockFontStyle;
import com.zensatia.widgetweather.widgets.DefaultSet;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

public class ClockDefaultSet implements DefaultSet {
	private static ClockDefaultSet s_instance;
	private static Context mContext;
	
	/**
	 * Normal sizes in ascending order, smallest at index 0; only the constructor fills this array
	 * and mBigFontDpSizeArr.
	 */
	private static int[] mFontDpSizeArr = new int[3];
	private static int[] mBigFontDpSizeArr = new int[3];
	
	private ClockDefaultSet(Context context) {

		// Font Size를 결정.
		int screenSize = DisplayUtils.getScreenWidthDp(context);
		
		
		// At 600dp width or less, the sizes derive from one screen-based value t: normal becomes
		// [t-10, t-5, t] and big becomes [t-5, t, t+5]. Wider screens use the fixed arrays [26,
		// 31, 36] and [31, 36, 41].
		if(screenSize<=600) {
			int time=WidgetUtils.getScreenDimensionDpSafe(context, 10.54, 'x');
			mFontDpSizeArr[2]=time;
			mFontDpSizeArr[1]=time-5;
			mFontDpSizeArr[0]=time-10;

			time=WidgetUtils.getScreenDimensionDpSafe(context, 9.54, 'x');
			mBigFontDpSizeArr[1]=time;
			mBigFontDpSizeArr[0]=time-5;
			mBigFontDpSizeArr[2]=time+5;
		} else {
			mFontDpSizeArr[0] = 26;
			mFontDpSizeArr[1] = 31;
			mFontDpSizeArr[2] = 36;

			mBigFontDpSizeArr[0] = 31;
			mBigFontDpSizeArr[1] = 36;
			mBigFontDpSizeArr[2] = 41;
		}

		
		
	}
	
	public static ClockDefaultSet getInstance(Context context) {
		if(s_instance == null){
			s_instance = new ClockDefaultSet(context);
		} 
		// This runs on every call, but the sizes stay those computed with the first call's
		// context.
		mContext = context;
		return s_instance;
	}
	
	public int[] getBigFontSizeArr() { // BIG 클럭시 default SIZE
		return mBigFontDpSizeArr;
	}
	
	/**
	 * Type 10 takes the middle big size, types 1 and 2 the largest normal size, and any other type
	 * the middle normal size; on a wide screen these are 36, 36 and 31 dp.
	 */
	public int getFontDpSize(int type) {
		int fontSize = mFontDpSizeArr[1];
		switch(type) {
		case 10:
			fontSize = mBigFontDpSizeArr[1];
			break;
		case 1:
		case 2:
			fontSize = mFontDpSizeArr[2];
			break;
		}
		return fontSize;
	}
	
	public int[] getFontSizeArr() {
		return mFontDpSizeArr;
	}
	
	public BlockFontStyle getFontStyle(int type) {
		BlockFontStyle fStyle = BlockFontStyle.NORMAL;
		// Types 19 and 21 pair italic text with a black background at 0.7 alpha.
		switch(type) {
		case 19:
		case 21:
			fStyle = BlockFontStyle.ITALIC;
			break;
		}
		return fStyle;
	}
	
	@Override
	public String getBackgroundString(int type) {
		String bgString="#FFFFFFFF";
		switch(type) {
		case 1:
			bgString = "#FF0FAB81";
			break;
		case 2:
			bgString = "#FFEE9898";
			break;
		case 3:
		case 11:
		case 19:
		case 20:
		case 21:
		case 22:
			bgString = "#FF000000";
			break;
		case 7:
			bgString = "#FF8A8E9B";
			break;
		case 8:
			bgString = "#FFFFAC35";
			break;
		case 9:
			bgString = "#FFFF4848";
			break;
		case 10:
			bgString = "#FF699BD9";
			break;
		case 13:
		case 16:
			bgString = "#FF2A2A2A";
			break;
		case 14:
			bgString = "#FFD796B9";
			break;
		case 15:
			bgString = "#FF8E60F6";
			break;
		case 17:
			bgString = "#FF96CBDF";
			break;
		case 18:
			bgString = "#FFFF7550";
			break;
		}
		return bgString;
	}
	
	public String getFontColorString(int type) {
		String fontColor="#FF000000";
		switch(type) {
		case 1:
		case 4:
		case 7:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 17:
			fontColor="#FFFFFFFF";
			break;
		case 5:
			fontColor="#FF8E60F6";
			break;
		case 16:
			fontColor="#FFEE9898";
			break;
		case 18:
			fontColor="#FFFF7550";
			break;
		case 19:
			fontColor="#FFFFF06D";
			break;
		case 20:
			fontColor="#FF56FFCD";
			break;
		case 21:
			fontColor="#FFD796B9";
			break;
		case 22:
			fontColor="#FF86A5FF";
			break;
		}
		return fontColor;
	}
	
	public String getEdgeColorString() {
		return "";
	}
	
	/**
	 * The value is zero for every clock, since no type argument is taken.
	 */
	public float getEdgeWeightDp() {
		return 0;
	}
	
	public float getBackgroundAlpha(int type) {
		float alpha=1.0f;
		// Only types 19 to 22, all of which get black backgrounds, are translucent; every other
		// type stays opaque at 1.0.
		switch(type) {
		case 19:
		case 21:
			alpha=0.7f;
			break;
		case 20:
		case 22:
			alpha=0.6f;
			break;
		}
		return alpha;
	}
	
	public int getAlignType(int type) {
		int alignType= Gravity.CENTER;
		// Only types 8 and 9 align left; all other types are centered.
		switch(type) {
		case 8:
		case 9:
			alignType= Gravity.LEFT;
			break;
		}
		return alignType;
	}
	
}
