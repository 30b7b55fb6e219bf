/*
 * Renders a memo widget: a text body with a last-updated date, and a cover view with a lock icon
 * that can hide the body. It reads and writes a MemoData, which is the same object as the widget
 * data given to the base WidgetView, and it overrides the base view hooks for finding views,
 * initial setup, styling, edit state and resume. Whether the body or the cover shows is decided in
 * one place, updateHiddenView, from the memo's hidable and hide-state flags, the edit state,
 * lock-screen mode and an optional forced state. The methods here that change those flags call it
 * afterwards. Taps and option picks reveal, edit, copy, hide or unhide the memo, and hide or
 * unhide saves it.
 */
package com.zensatia.widgetweather.widgets.memo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.MemoEditDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;

import app.widget.manager.WidgetDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemoView extends WidgetView implements FontSizeList, FontColorStringList {
	/**
	 * Forced visibility: -1 means no override and the memo's own flags decide, 0 forces the body
	 * to show, and 1 forces the cover to show; only setForceHidenState changes it.
	 */
	private int mForceHidenState = -1;
	private MemoData mMemo;
	private TextView mTxt;
	private TextView mTxtDate;
	private LinearLayout mDateArea;
	private ViewGroup mUnHiddenArea;
	/**
	 * Set once the text's max line count has been fixed from its laid-out height, so the layout
	 * listener sizes it only once.
	 */
	private boolean mHasMaxLines;
	private View mHiden;
	private ImageView mIconLock;
	private ImageView mIconMiniLock;

	public MemoView(Context context, WidgetData widget) {
		super(context, widget, R.layout.widget_memo);
		// The cast throws ClassCastException if the widget data is not a MemoData.
		mMemo = (MemoData) widget;
		// Temporary memos get no click handler, so taps on them do nothing here.
		if (!mMemo.isTemporary()) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: taps are ignored while the sensor is enabled, then edit
					// mode opens options, then a hidden memo is revealed, and only otherwise the
					// editor opens.
					if (isSensorEnabled())
						return;
					if (isEditState()) {
						//	edit
						MemoView.this.showOptionDialog();
					} else if (mMemo.isHideState() && (mForceHidenState == -1 || mForceHidenState == 1)) {
						// Under a forced state of 1, updateHiddenView ignores this flag and keeps
						// the cover shown.
						mMemo.setHideState(false);
						updateHiddenView();
					} else {
						onOpen();
					}
				}
			});
		}
	}

	/**
	 * Has no effect until findViews has bound the views. With no forced state, a hidable memo is
	 * covered only when it is in hide state, not in edit mode and on the lock screen. A memo that
	 * is not hidable keeps whatever visibility it already had.
	 */
	private  void updateHiddenView() {
		if(mUnHiddenArea != null && mHiden != null) {
			if(mForceHidenState == 0) {
				//	hide hidden view
				mHiden.setVisibility(View.GONE);
				mUnHiddenArea.setVisibility(View.VISIBLE);
				// The mini lock shows only for hidable memos, but this branch never sets it to
				// GONE.
				if (mMemo.isHidable()) {
					mIconMiniLock.setVisibility(View.VISIBLE);
				}
			} else if(mForceHidenState == 1) {
				//	show hidden view
				mUnHiddenArea.setVisibility(View.GONE);
				mHiden.setVisibility(View.VISIBLE);
				mIconMiniLock.setVisibility(View.GONE);
			} else {
				boolean hidable = mMemo.isHidable();
				boolean wantHiden = (hidable && mMemo.isHideState());
				boolean hiden = !isEditState() && mLockScreenMode && wantHiden;
				if (hidable) {
					if (hiden) {
						mUnHiddenArea.setVisibility(View.GONE);
						mHiden.setVisibility(View.VISIBLE);
						mIconMiniLock.setVisibility(View.GONE);
					} else {
						mHiden.setVisibility(View.GONE);
						mUnHiddenArea.setVisibility(View.VISIBLE);
						mIconMiniLock.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void applyEditState() {
		// The base state is applied first, so isEditState reads the new value when visibility is
		// recomputed.
		super.applyEditState();
		updateHiddenView();
	}

	@Override
	protected void findViews() {
		mTxt = (TextView) findViewById(R.id.txt);
		mTxtDate = (TextView) findViewById(R.id.txt_date);
		mDateArea = (LinearLayout) findViewById(R.id.date_area);
		mUnHiddenArea = (ViewGroup) findViewById(R.id.unhidden_area);
		mHiden = findViewById(R.id.hidden);
		mIconLock =  (ImageView) findViewById(R.id.icon_lock);
		mIconMiniLock =  (ImageView) findViewById(R.id.icon_mini_lock);
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> list = new ArrayList<>();

		// The first entry is the localized image-background prefix; the hex colors and PAT names
		// follow in the order shown in the picker.
		List<String> bgTypeList = new ArrayList<>(
				Arrays.asList(
						mContext.getResources().getString(R.string.bg_prefix_image),

						"#FFFFFFFF",
						"#FFFFF06D",
						"#FFFFB36F",
						"#FFDBB98D",
						"#FFEE9898",
						"#FFD796B9",
						"#FFC5F195",
						"#FF95DAAA",
						"#FF96CBDF",
						"#FFA9B5D8",
						"#FF8EAEE4",
						"#FFC7AFE3",

						"PAT1","PAT2","PAT3","PAT4", "PAT11", "PAT12", //set1 : Basic Pattern

						"#FF000000", //Black
						"#FF8A8E9B", //Gray
						"#FFF69E37", //Orange
						"#FFE48750", //Brown
						"#FFFF7550", //Red-Orange
						"#FFEF6363", //Red
						
						"#FFA0B239", //Green
						"#FF0FAB81", //Green
						"#FF1AA6AB", //Blue
						"#FF699BD9", //Blue
						"#FF2F8DE5", //Blue
						"#FF8E60F6", //Purple

						"PAT5","PAT6","PAT7","PAT8","PAT9","PAT10", "PAT13" //set2 : Index Pattern
				)

		);
		for (String bgType : bgTypeList) {
			// Each entry becomes a thumbnail built with the caller's context, while the prefix
			// string above is read through mContext.
			list.add(new WidgetBackground(context, bgType, 1, true));
		}
		return list;
	}

	@Override
	public String getDemoDescription(Context context) {
		String description;
		int designId = mWidget.getDesignId();
		// Known design ids map to fixed resource strings; any other id falls back to the widget
		// tag's title.
		switch (designId) {
			case 10001:
				description = context.getResources().getString(R.string.memo_desc_10001);
				break;
			case 10002:
				description = context.getResources().getString(R.string.memo_desc_10002);
				break;
			case 10003:
				description = context.getResources().getString(R.string.memo_desc_10003);
				break;
			case 20001:
				description = context.getResources().getString(R.string.memo_desc_20001);
				break;
			case 30001:
				description = context.getResources().getString(R.string.memo_desc_30001);
				break;
			default:
				description = mWidget.getWidgetType().getWidgetTag().getTagTitleString(context);
				break;
		}
		return description;
	}

	@Override
	public String getDemoTitle(Context context) {
		String title;
		int designId = mWidget.getDesignId();
		switch (designId) {
			case 10001:
				title = context.getResources().getString(R.string.memo_title_10001);
				break;
			case 10002:
				title = context.getResources().getString(R.string.memo_title_10002);
				break;
			case 10003:
				title = context.getResources().getString(R.string.memo_title_10003);
				break;
			case 20001:
				title = context.getResources().getString(R.string.memo_title_20001);
				break;
			case 30001:
				title = context.getResources().getString(R.string.memo_title_30001);
				break;
			default:
				// The fallback title joins the tag title and the size title with no separator.
				title = mWidget.getWidgetType().getWidgetTag().getTagTitleString(context) + mWidget.getWidgetType().getWidgetSize().getSizeTitleStr();
				break;
		}
		return title;
	}

	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<>(
				Arrays.asList("#FFFFFFFF",
						"#FF000000",
						"#FFCDCDCD",
						"#FF7A7A7A",
						"#FFFFDD75",
						"#FFFFAEAE",
						"#FFF69E37", //orange
						"#FFFF7550",//Red-Orange
						"#FFFF4848",//Red
						"#FF00AD7E", //Green
						"#FF0084FF", //Blue
						"#FF8E60F6" //Purple
				));
	}

	@Override
	public List<Integer> getFontDpSizeList() {
		List<Integer> list = new ArrayList<>();
		// Sizes come from a resource int array and are boxed into the list in array order.
		int[] sizeArray = this.mContext.getResources().getIntArray(R.array.memo_font_size_list);
		for (int i : sizeArray) {
			list.add(i);
		}
		return list;
	}

	@Override
	public List<WidgetConfig>getWidgetConfig() {
		// The option kinds offered for this widget; other config kinds are not listed.
		return new ArrayList<>(Arrays.asList(
				WidgetConfig.BG_PATTERN,
				WidgetConfig.BG_COLOR,
				WidgetConfig.BG_OPACITY,
				WidgetConfig.BG_IMG,
				WidgetConfig.FONT_COLOR,
				WidgetConfig.FONT_SIZE,
				WidgetConfig.TEXT_H_ALIGN,
				WidgetConfig.EDGE_COLOR,
				WidgetConfig.EDGE_WEIGHT
		));
	}

	@Override
	protected void initViews() {
		// Visibility and styling are applied before the text and date are filled in.
		updateHiddenView();
		updateAlign();
		updateFontColor();
		updateFontSize();
		updateBackground();

		mTxt.setText(mMemo.getDescription());
		mTxtDate.setText(mMemo.getLastUpdateDateStr());
		// Android sdk 에서는 자동으로  ellipsize 를 처리 해주지 못함.
		// 그러려면  maxlines 를 구해서 처리해야함.
		// 마침, 해당 텍스트뷰의 높이에 따라서 계산 가능함.
		// maxlines 가 있으면 ellipsize 가 자동처리됨.
		// layout 이 완료되면 셋팅해줌.
		mTxt.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(!mHasMaxLines) {
					// Integer division gives the number of whole lines that fit, e.g. height 100
					// px with line height 32 px gives 3. A result of 0 sets nothing, so the next
					// layout change tries again. Once it is set, later size changes do not
					// recompute it.
					int lineCount = mTxt.getHeight() / mTxt.getLineHeight();
					if (lineCount > 0) {
						mTxt.setMaxLines(lineCount);
						mHasMaxLines = true;
						mTxt.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			}
		});
	}

	@Override
	public void onOpen() {
		// Opens only when hosted in an Activity that is not finishing, so no dialog is attached to
		// a closing window.
		if (mContext instanceof Activity && !(((Activity) mContext).isFinishing())) {
			// Any dialog previously stored in the shared static slot is dismissed before the new
			// one replaces it.
			dismissLastDialog();
			WApplication.sendEvent(mContext, "LWW_USE_BLOCK_MEMO", "Intent", "EDIT Lock:" + isLockScreenMode());

			(WidgetView.mShownDialog = new MemoEditDialog(mContext, mMemo, mLockScreenMode)).show();

		}
	}

	@Override
	public void onOptionItemClicked(int position, String optionStr) {
		Resources res = mContext.getResources();
		// Options are matched by their localized labels, ignoring case; labels with no match go to
		// the base class.
		if (optionStr.equalsIgnoreCase(res.getString(R.string.str_copy))) {
			WidgetDataManager.getInstance(mContext).copyMemo(mMemo);
		} else if (optionStr.equalsIgnoreCase(res.getString(R.string.str_edit))) {
			boolean openedInMainActivity = getActivity() instanceof MainActivity;
			(new MemoEditDialog(mContext, mWidget, mLockScreenMode)).show();
		} else if (optionStr.equalsIgnoreCase(res.getString(R.string.str_hide))) {
			WApplication.sendEvent(mContext, "LWW_USE_BLOCK_MEMO", "Intent", "HIDE Lock:" + isLockScreenMode());
			// Hiding sets both flags, updates the view, then saves, so the new state persists
			// across reloads.
			mMemo.setHidable(true);
			mMemo.setHideState(true);
			updateHiddenView();
			mMemo.onSave(mContext);
		} else if (optionStr.equalsIgnoreCase(res.getString(R.string.str_unhide))) {
			WApplication.sendEvent(mContext, "LWW_USE_BLOCK_MEMO", "Intent", "SHOW Lock:" + isLockScreenMode());
			mMemo.setHidable(false);
			mMemo.setHideState(false);
			updateHiddenView();
			mMemo.onSave(mContext);
		} else {
			super.onOptionItemClicked(position, optionStr);
		}

	}

	@Override
	public void onResume() {

		// For hidable memos the hide state follows the mode: hidden on the lock screen and shown
		// elsewhere, applied before the base resume runs.
		if (mMemo.isHidable()) {
			if (mLockScreenMode) {
				mMemo.setHideState(true);
			} else if (!mLockScreenMode) {
				mMemo.setHideState(false);
			}
			updateHiddenView();
		}
		super.onResume();
	}

	@Override
	public void setDemoData(Context context) {
		// Design data is reset first; the listener registered next gives a memo widget the text
		// "memo" and saves it once the demo is added.
		mMemo.resetDesignData(context);
		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData widgetData) {
				if (widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.MEMO) {
					MemoData memoData = (MemoData) widgetData;
					memoData.setDescription("memo");
					memoData.onSave(mContext);
				}
			}
		});


		// An empty description is replaced with placeholder text so the preview is not blank.
		if (TextUtils.isEmpty(mMemo.getDescription()))
			mMemo.setDescription(mContext.getResources().getString(R.string.str_memo_in_add_dialog));
		// The demo is stamped with the current time and never hidable, so the preview always shows
		// the body.
		mMemo.setLastUpdateDate(System.currentTimeMillis()).setHidable(false).setHideState(false);
		initViews();
		updateHiddenView();
		updateBackground();
		updateBorder();
	}
	
	@Override
	public void setEditState(boolean isEditState, boolean saveIfChanged)  {
		super.setEditState(isEditState, saveIfChanged);
		// Entering edit mode always uncovers the memo. Leaving it re-covers the memo only on the
		// lock screen, when no forced state is 0, and when the memo is hidable.
		if (isEditState) {
			mMemo.setHideState(false);
		} else {
			mMemo.setHideState(mLockScreenMode && (mForceHidenState == -1 || mForceHidenState == 1) && mMemo.isHidable());
		}
		updateHiddenView();
	}

	public void setForceHidenState(boolean hiden) {
		// Setting this makes updateHiddenView ignore the memo's flags until the view is rebuilt.
		mForceHidenState = hiden ? 1 : 0;
		updateHiddenView();
	}

	@Override
	public WidgetView updateAlign() {
		// The memo's align type is OR-ed with vertical centering, so only the horizontal alignment
		// varies.
		mTxt.setGravity(Gravity.CENTER_VERTICAL | mMemo.getAlignType());
		// The date row's gravity is set later through the current thread's looper rather than in
		// this pass.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mDateArea.setGravity(Gravity.CENTER_VERTICAL | mMemo.getAlignType());
			}
		});
		return super.updateAlign();
	}

	@Override
	public WidgetView updateBackground() {
		// Lock icons are styled in a posted runnable after the base background is applied, and
		// this view is returned rather than the base result.
		super.updateBackground();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// mutate() keeps the tint from changing the shared drawable state of other uses of
				// this resource.
				Drawable iconLock = ContextCompat.getDrawable(mContext, R.drawable.icon_memo_lock).mutate();
				Drawable miniIconLock;
				// Light backgrounds get black lock icons and dark ones get white, keeping the
				// icons readable.
				if(mWidgetBackground.isLightBackground()) {
					//with black
					DrawableCompat.setTint(iconLock, Color.BLACK);
					miniIconLock = ContextCompat.getDrawable(mContext, R.drawable.icon_memo_lock_b_s);
				} else {
					//with white
					DrawableCompat.setTint(iconLock, Color.WHITE);
					miniIconLock = ContextCompat.getDrawable(mContext, R.drawable.icon_memo_lock_w_s);
				}
				mIconLock.setImageDrawable(iconLock);
				mIconMiniLock.setImageDrawable(miniIconLock);
			}
		});

		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		mTxt.setTextColor(Color.parseColor(mMemo.getFontColorStr()));
		// The date reuses the font color with its first three characters replaced by "#99", e.g.
		// "#FF7A7A7A" becomes "#997A7A7A", which gives a partly transparent date. parseColor
		// throws on a malformed result.
		mTxtDate.setTextColor(Color.parseColor(mMemo.getFontColorStr().replaceFirst(mMemo.getFontColorStr().substring(0, 3), "#99")));
		return super.updateFontColor();
	}

	@Override
	public WidgetView updateFontSize() {
		// The size is applied in dp units, so it scales with screen density.
		mTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMemo.getFontDpSize());
		return super.updateFontSize();
	}
}
