/*
 * Shows two vertical gauges in a widget: the device battery level, and mobile data usage as a
 * percent of a user-set maximum. Each gauge has a text percent and an icon picked from nine
 * levels, black or white to match the font color. initViews and onResume both refresh the view,
 * and initViews applies font color and background before setBatteryLevel and setDataUsageViews
 * read live values and redraw bars, text and icons. On Android M and later, reading data usage
 * needs a usage permission, so clicks, onOpen and the max-data option check
 * isNeedPermissionRequest and may call requestPermission first. Temporary widgets keep the data
 * usage set by setDemoData instead of reading it.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.MaxDataUsageDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.tasks.CompletionCallback;
import com.zensatia.widgetweather.views.VerticalProgressBar;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.util.DataUsageManager;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryDataUsageView_Id4 extends WidgetView implements FontColorStringList, View.OnClickListener {


	/**
	 * Both bars take a whole percent as progress; their drawables are swapped by setDataUsageViews
	 * and updateBackground depending on background color and whether usage exceeds the maximum.
	 */
	private VerticalProgressBar mBatteryProgressBar, mDataProgressBar;
	/**
	 * Only the data area gets click listeners here; the battery side is reached through onOpen.
	 */
	private View mDataClickArea;

	private ImageView mImgvBattery, mImgvData;
	private TextView mTxtBatteryUsagePercent, mTxtDataUsagePercent;

	/**
	 * mDataUsage is the raw usage in the same unit as the tool's maximum, and mDataUsagePer holds
	 * a whole percent of that maximum, stored as a float.
	 */
	private float mDataUsage, mDataUsagePer;
	/**
	 * Set by setBatteryLevel and read by getBatteryDrawable, so the icon is only current after
	 * setBatteryLevel has run.
	 */
	private int mBatteryUsagePer;
	/**
	 * The same widget data as the constructor argument, cast once so the max-data getters and
	 * setters can be used; a widget that is not a ToolData throws ClassCastException here.
	 */
	private ToolData mTool;
	/**
	 * Built lazily by requestPermission and reset to null when the dialog is cancelled or
	 * dismissed, so at most one permission popup exists at a time.
	 */
	private AlertDialog mPermissionPopup;


	public BatteryDataUsageView_Id4(Context context, WidgetData widget) {
		super(context, widget, R.layout.battery_data_usage_id4);
		mContext = context;
		mTool = (ToolData)widget;
	}
	
	/**
	 * Returns early while the views are not yet found, since findViews fills
	 * mTxtBatteryUsagePercent together with the bar and icon.
	 */
	private void setBatteryLevel() {
		if (mTxtBatteryUsagePercent == null) return;

		// The same value drives the bar, the text and the icon level below.
		mBatteryUsagePer = WidgetUtils.getBatteryLevel(mContext);

		mBatteryProgressBar.setProgress(mBatteryUsagePer);
		mTxtBatteryUsagePercent.setText(mBatteryUsagePer + "%");
		mImgvBattery.setImageDrawable(getBatteryDrawable());

	}
	
	/**
	 * Does nothing until the view is initialized, because the bar, text and icon fields come from
	 * findViews.
	 */
	private void setDataUsageViews() {
		if (!mInitialized) return;

		// Temporary widgets skip this block and keep whatever mDataUsage already holds, such as
		// the 3.0 set by setDemoData.
		if(!mWidget.isTemporary()) {
			// Reset first, so that without the permission, or below Android M, usage reads as 0.
			mDataUsage = 0;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

				DataUsageManager dataUsageManager = DataUsageManager.instance;
				if(dataUsageManager.hasUsagePermission(mContext)){
					mDataUsage = dataUsageManager.getDataUsage(mContext);
				}
			}
		}

		float maxUsage = mTool.getMaxDataUsage();
		if(maxUsage != 0) {
			// The percentage is relative to the configured maximum. For example, a maximum of 10
			// and usage of 3 give (100 / 10) * 3 = 30. A maximum of 0 is mapped to 0% so the
			// division never runs with a zero divisor. The result is cut to a whole percent, as
			// the text below shows it.
			mDataUsagePer = (int) ((100 / maxUsage) * mDataUsage);
		} else {
			mDataUsagePer = 0;
		}

		// Usage equal to the maximum still counts as within the limit; for example, a maximum of 0
		// with usage 0 keeps the normal drawable. This drawable is chosen without looking at the
		// background color, and in initViews it replaces the one updateBackground just set.
		if(mDataUsage <= mTool.getMaxDataUsage()) {
			mDataProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.tool_view_vertical_progress_bar));
		}
		else {
			mDataProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.tool_view_vertical_progress_bar_exceed));
		}

		mDataProgressBar.setProgress((int)mDataUsagePer);
		int progressValue = (int)mDataUsagePer;

		// The check passes only from 2000 upward, because integer division gives 1 for 1000 to
		// 1999. Such values show the quotient by 10000 followed by "..%", so 25000 becomes "2..%"
		// and 1500 stays "1500%".
		if(progressValue / 1000 > 1) {
			mTxtDataUsagePercent.setText(progressValue / 10000 + "..%");
		}
		else {
			mTxtDataUsagePercent.setText(progressValue + "%");
		}

		mImgvData.setImageDrawable(getDataDrawable());
	}

	@Override
	protected void findViews() {
		// All views must be found here before initViews, because the other methods use them
		// without null checks, except setBatteryLevel.
		mDataClickArea = findViewById(R.id.data_area);
		mBatteryProgressBar = findViewById(R.id.battery_progressbar);
		mDataProgressBar = findViewById(R.id.data_progressbar);
		mTxtBatteryUsagePercent = findViewById(R.id.txt_battery_percent);
		mTxtDataUsagePercent = findViewById(R.id.txt_data_percent);
		mImgvBattery = findViewById(R.id.imgv_battery);
		mImgvData = findViewById(R.id.imgv_data);

		mDataClickArea.setOnClickListener(this);
		// The long-click listener is this view as well, so the data area handles both gestures.
		mDataClickArea.setOnLongClickListener(this);
	}

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> widgets = new ArrayList<>();
		List<String> bgColors = new ArrayList<>(Arrays.asList(
				"#FFFFFFFF", "#FF000000"
		));
		// Each listed color yields one fully opaque thumbnail, white first, then black.
		for(String item : bgColors) widgets.add(new WidgetBackground(context, item, 1.0f, true));
		return widgets;
	}

	public Drawable getBatteryDrawable() {
		// Icons come in black and white variants; any font color string that does not contain
		// opaque black once uppercased, such as "#ff000000" → "#FF000000", gets the white set.
		boolean isBlack = mWidget.getFontColorStr().toUpperCase().contains("#FF000000");

		// Nine icon levels split 0 to 100 into steps of about 12; for example, 55 falls in 50–61
		// and gives level 4, and 100 or more gives level 8.
		if(0 <= mBatteryUsagePer && mBatteryUsagePer <= 12) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_0_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_0_w);
		}
		else if(13 <= mBatteryUsagePer && mBatteryUsagePer <= 25) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_1_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_1_w);
		}
		else if(26 <= mBatteryUsagePer && mBatteryUsagePer <= 37) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_2_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_2_w);
		}
		else if(38 <= mBatteryUsagePer && mBatteryUsagePer <= 49) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_3_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_3_w);
		}
		else if(50 <= mBatteryUsagePer && mBatteryUsagePer <= 61) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_4_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_4_w);
		}
		else if(62 <= mBatteryUsagePer && mBatteryUsagePer <= 73) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_5_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_5_w);
		}
		else if(74 <= mBatteryUsagePer && mBatteryUsagePer <= 86) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_6_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_6_w);
		}
		else if(87 <= mBatteryUsagePer && mBatteryUsagePer <= 99) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_7_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_7_w);
		}
		else if(mBatteryUsagePer >= 100) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_8_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_8_w);
		}

		// Only negative levels reach this point, and they use the level-0 icon.
		if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_0_b);
		else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_battery_0_w);
	}

	public Drawable getDataDrawable() {
		boolean isBlack = mWidget.getFontColorStr().toUpperCase().contains("#FF000000");

		// mDataUsagePer holds a whole percent, so every value from 0 up matches one range.
		// Negative values match none and fall through to the level-0 icon at the end.
		if(0 <= mDataUsagePer && mDataUsagePer <= 12) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_0_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_0_w);
		}
		else if(13 <= mDataUsagePer && mDataUsagePer <= 25) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_1_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_1_w);
		}
		else if(26 <= mDataUsagePer && mDataUsagePer <= 37) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_2_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_2_w);
		}
		else if(38 <= mDataUsagePer && mDataUsagePer <= 49) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_3_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_3_w);
		}
		else if(50 <= mDataUsagePer && mDataUsagePer <= 61) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_4_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_4_w);
		}
		else if(62 <= mDataUsagePer && mDataUsagePer <= 73) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_5_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_5_w);
		}
		else if(74 <= mDataUsagePer && mDataUsagePer <= 86) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_6_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_6_w);
		}
		else if(87 <= mDataUsagePer && mDataUsagePer <= 99) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_7_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_7_w);
		}
		else if(mDataUsagePer >= 100) {
			if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_8_b);
			else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_8_w);
		}

		if(isBlack) return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_0_b);
		else return ContextCompat.getDrawable(mContext, R.drawable.icon_toolkit_data_0_w);
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.tool_desc_4);
	}

	@Override
	public String getDemoTitle(Context context) {
		return mContext.getResources().getString(R.string.tool_title_4);
	}

	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<>(Arrays.asList(
				"#FF000000", "#FFFFFFFF"
		));
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		return new ArrayList<>(Arrays.asList(
				WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR
		));
	}

	/**
	 * Sends the analytics event before the permission check, so it is recorded even when the popup
	 * is shown instead of the settings screen.
	 */
	public void gotoDataUseageActivity() {
		WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "ENTER_DETAIL Lock:" + WidgetView.isLockScreenMode());

		if(isNeedPermissionRequest()) {
			requestPermission();
		}
		else {
			// Checks the permission again, so nothing opens below Android M or while usage access
			// is still missing.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !DataUsageManager.instance.hasUsagePermission(mContext)) return;

			Intent intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
			// Starts the data usage settings only if some activity resolves the intent, which
			// avoids ActivityNotFoundException on devices without that screen.
			if(getActivity().getPackageManager().resolveActivity( intent, 0 ) != null){
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	protected void initViews() {
		// Only screens 600dp wide or narrower get the computed sizes from resizeViews; wider
		// screens keep the layout's own sizes.
		if(DisplayUtils.getScreenWidthDp(mContext) <= 600) {
			resizeViews();
		}

		// Runs before setBatteryLevel, so the icons it sets use the previous battery level;
		// setBatteryLevel and setDataUsageViews then replace both icons with current ones.
		updateFontColor();
		updateBackground();

		setBatteryLevel();
		setDataUsageViews();
	}

	@Override
	public boolean isNeedPermissionRequest() {
		// A temporary widget being edited never asks, so previews work without the permission.
		if(isEditState() == true && mWidget.isTemporary() == true) return false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return !DataUsageManager.instance.hasUsagePermission(mContext);
		}
		// Below Android M, usage is not read at all, so there is nothing to request.
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// A real widget outside edit mode that lacks the permission shows the popup and handles
		// the click no further.
		if(isEditState() == false && isNeedPermissionRequest() == true && mWidget.isTemporary() == false) {
			requestPermission();
			return;
		}

		// Temporary widgets pass the click on through performClick, so the data area's own actions
		// run only on real widgets.
		if(mWidget.isTemporary()) {
			performClick();
		}
		else if(id == mDataClickArea.getId()) {
			// While isSensorEnabled returns true, clicks on the data area are ignored.
			if(isSensorEnabled()) return;
			if(mWidget.isEditState()) showOptionDialog();
			else gotoDataUseageActivity();
		}
	}

	@Override
	public void onOpen() {
		// Previews and widgets in edit mode never open the battery screen.
		if(mWidget.isTemporary() == true || isEditState() == true) return;
		if(isNeedPermissionRequest() == true) {
			requestPermission();
		}
		else {
			WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_BATTERY", "Intent", "Lock:" + WidgetView.isLockScreenMode() );

			// Opens the system battery usage summary, again only when an activity can resolve it.
			Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			if(getActivity().getPackageManager().resolveActivity( intent, 0 ) != null){
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void onOptionItemClicked(int position, String optionName) {
		// Matches the option by its localized label, ignoring case; every other option goes to the
		// superclass.
		if(optionName.equalsIgnoreCase(mContext.getResources().getString(R.string.str_input_max_data))) {
			// Below Android M this option does nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				DataUsageManager dataUsageManager = DataUsageManager.instance;
				if (dataUsageManager.hasUsagePermission(mContext)) {
					WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
					MaxDataUsageDialog maxDataUsageDialog = new MaxDataUsageDialog(mContext, (ToolData) mWidget);
					maxDataUsageDialog.show();
				}
				else {
					// Asks for the permission first; only a true result refreshes the data views
					// and then opens the max-data dialog, and a false result does nothing.
					dataUsageManager.requestPermission(mContext, new CompletionCallback() {
						@Override
						public void onComplete(Object result, Error error) {
							if ((boolean) result) {
								setDataUsageViews();

								WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
								MaxDataUsageDialog maxDataUsageDialog = new MaxDataUsageDialog(mContext, (ToolData) mWidget);
								maxDataUsageDialog.show();
							}
						}
					});
				}
			}
		} else {
			super.onOptionItemClicked(position, optionName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes both gauges on every resume, which also picks up usage read by the permission
		// callbacks in requestPermission.
		setBatteryLevel();
		setDataUsageViews();
	}

	@Override
	public void requestPermission() {
		// Builds the dialog only once; later calls reuse it while the field is not null.
		if(mPermissionPopup == null) {
			Resources res = mContext.getResources();
			mPermissionPopup = new AlertDialog.Builder(mContext, R.style.MyAppDialog).create();
			mPermissionPopup.setMessage(res.getString(R.string.str_need_data_usage_permission));
			mPermissionPopup.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						DataUsageManager dataUsageManager = DataUsageManager.instance;
						// OK and cancel both start the system permission request; a granted result
						// only stores the new usage, and the gauges show it on the next refresh.
						dataUsageManager.requestPermission(mContext, new CompletionCallback() {
							@Override
							public void onComplete(Object result, Error error) {
								if ((boolean) result) {
									mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
								}
							}
						});
					}
				}
			});
			mPermissionPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						DataUsageManager dataUsageManager = DataUsageManager.instance;
						dataUsageManager.requestPermission(mContext, new CompletionCallback() {
							@Override
							public void onComplete(Object result, Error error) {
								if ((boolean) result) {
									mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
								}
							}
						});
					}

					// Clearing the field makes the next call build a fresh dialog.
					mPermissionPopup = null;
				}
			});
			mPermissionPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing after OK, or by any other path, also clears the field, so the
					// popup is rebuilt next time.
					mPermissionPopup = null;
				}
			});

			// Touches outside the dialog do not close it; the back key can still cancel it, which
			// runs the cancel listener above.
			mPermissionPopup.setCanceledOnTouchOutside(false);
		}

		// Avoids calling show again on a dialog that is already visible.
		if (mPermissionPopup != null && mPermissionPopup.isShowing() == false) {
			mPermissionPopup.show();
		}
	}

	@Override
	public void resizeViews() {
		// the progress bars' width is set in code
		int progressWidth = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 7.12, 'x'));

		mBatteryProgressBar.getLayoutParams().width = progressWidth;
		mDataProgressBar.getLayoutParams().width = progressWidth;

		// Each size is computed with WidgetUtils.getScreenDimensionDpSafe from a fixed factor
		// along 'x', then converted to pixels and cut to an int.
		int dataIconSize = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 13.0, 'x'));
		mImgvData.getLayoutParams().width = dataIconSize;
		mImgvData.getLayoutParams().height = dataIconSize;

		mImgvBattery.getLayoutParams().width = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 14.5, 'x'));
		mImgvBattery.getLayoutParams().height = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 12.76, 'x'));

		// Kept in dp and passed as such to setTextSize, so this value is not converted to pixels.
		int fontSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 25.5, 'x');

		mTxtBatteryUsagePercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		mTxtDataUsagePercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
	}

	@Override
	public void setDemoData(Context context) {
		// Resets design data first, so the values set next are not overwritten.
		mTool.resetDesignData(context);

		((ToolData)mWidget).setMaxDataUsage(10.0f);
		mDataUsage = 3.0f;

		mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
			@Override
			public void onAddedWidgetListener(WidgetData data) {

				ToolData tool = (ToolData)mWidget;
				// When the widget is actually added, its maximum becomes 5 and is saved, replacing
				// the demo maximum of 10.
				tool.setMaxDataUsage(5);
				tool.onSave(mContext);
			}
		});

		// Draws the view with the demo values set above.
		initViews();
	}

	@Override
	public WidgetView updateBackground() {
		super.updateBackground();

		String color = mWidget.getBackgroundString();
		color = color.toUpperCase();

		// A white background gets the normal bar drawables and any other color gets the variant
		// ending in "tm"; usage above the maximum uses the exceed drawable with either background.
		if(color.contains("#FFFFFFFF")) {
			mBatteryProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.tool_view_vertical_progress_bar));

			if(mDataUsage <= mTool.getMaxDataUsage())
				mDataProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.tool_view_vertical_progress_bar));
			else
				mDataProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.tool_view_vertical_progress_bar_exceed));
		}
		else {
			mBatteryProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.tool_view_vertical_progress_bar_tm));

			if(mDataUsage <= mTool.getMaxDataUsage())
				mDataProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.tool_view_vertical_progress_bar_tm));
			else
				mDataProgressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.tool_view_vertical_progress_bar_exceed));
		}

		return this;
	}

	@Override
	public WidgetView updateFontColor() {
		super.updateFontColor();

		String color = mWidget.getFontColorStr();
		// Replaces the leading "#" and two alpha digits with "#E6", so for example "#FF000000"
		// becomes "#E6000000" and the text is drawn slightly translucent.
		color = color.replaceFirst(color.substring(0, 3), "#E6");

		mTxtBatteryUsagePercent.setTextColor(Color.parseColor(color));
		mTxtDataUsagePercent.setTextColor(Color.parseColor(color));

		// Redraws both icons so they switch between the black and white sets when the font color
		// changes.
		mImgvBattery.setImageDrawable(getBatteryDrawable());
		mImgvData.setImageDrawable(getDataDrawable());
		return this;
	}
}
