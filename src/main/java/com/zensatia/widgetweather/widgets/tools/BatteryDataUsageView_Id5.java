/*
 * Shows battery level and mobile data usage as two circular progress rings, each with a text label
 * and an icon chosen from nine fill buckets. findViews inflates the references, sizes the views
 * and builds both rings. initViews and onResume then refresh colors, background, battery and data
 * in that order. Data usage is read through DataUsageManager only on API 23+ and only with usage
 * permission, and it is compared against the limit stored in ToolData. mDataUsage and mDataPercent
 * are shared: setDataUsageViews writes them, and getDataDrawable and updateFontColor read them.
 * Taps open the system data usage or power usage screens, the limit dialog, or a permission
 * prompt.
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
import android.view.ViewGroup;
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
import com.zensatia.widgetweather.views.CircleProgressView;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.util.DataUsageManager;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 배터리/데이터 - CircleProgressView, gotoDataUseageActivity
 */

public class BatteryDataUsageView_Id5 extends WidgetView implements FontColorStringList, View.OnClickListener {

    /**
     * The widget data cast to ToolData in the constructor. It supplies the data limit read by
     * setDataUsageViews and updateFontColor, and it is reset and saved by setDemoData.
     */
    private ToolData mTool;
    /**
     * Battery percentage from WidgetUtils.getBatteryLevel. It drives the label, the ring sweep and
     * the icon bucket, so it must be assigned before getBatteryDrawable runs.
     */
    private int mBatteryUsage; //배터리 사용량
    /**
     * Usage in the same unit as the limit: printed with a GB suffix, or multiplied by 1024 for MB.
     * On non-temporary widgets every refresh resets it to 0 before reading, and temporary widgets
     * keep whatever value was last assigned.
     */
    private float mDataUsage; //현재 데이터 사용량
    /**
     * Usage as a whole-number percent of the limit, truncated, not capped at 100, and 0 when the
     * limit is 0.
     */
    private int mDataPercent; //데이터 사용 퍼센트

    /**
     * Ring stroke width in pixels, fixed once in findViews. It is passed again on every progress
     * or track color change.
     */
    private int mStrokeWidth;

    private ViewGroup mBatteryProgressArea, mDataProgressArea;
    private TextView mBatteryUsagePercent, mTxtDataLimit, mTxtDataUsage;
    private ImageView mImgvBattery, mImgvData;
    private View mDataUsageArea;
    private CircleProgressView mBatteryCircleProgress, mDataCircleProgress;
    /**
     * Built lazily by requestPermission and set back to null on cancel or dismiss, so the next
     * request builds a new dialog.
     */
    private AlertDialog mPermissionPopup;

    /**
     * The passed data must be a ToolData, or the cast throws ClassCastException.
     */
    public BatteryDataUsageView_Id5(Context context, WidgetData data) {
        super(context, data, R.layout.battery_data_usage_id5);
        this.mContext = context;
        this.mTool = (ToolData) data;
    }

    /**
     * Returns early while the inherited mInitialized flag is false. Otherwise it stores the level
     * first, because the ring value and the icon bucket are both derived from the field.
     */
    private void setBatteryLevel() {
        if(!mInitialized)
            return;

        mBatteryUsage = WidgetUtils.getBatteryLevel(this.mContext);
        this.mBatteryUsagePercent.setText(mBatteryUsage + "%");
        // Scales 0–100 onto a 0–360 range, so 25% gives 90 and 100% gives 360.
        this.mBatteryCircleProgress.setProgress((int) (mBatteryUsage * 3.6));
        mImgvBattery.setImageDrawable(getBatteryDrawable());

    }

    private void setDataUsageViews() {
        if(!mInitialized)
            return;
        // Temporary widgets skip the read, so a value such as the demo's 11 survives. Otherwise
        // usage stays 0 below API 23 or without usage permission.
        if(!mWidget.isTemporary()) {
            mDataUsage = 0f;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (DataUsageManager.instance.hasUsagePermission(this.mContext)) {
                    this.mDataUsage = DataUsageManager.instance.getDataUsage(this.mContext);
                }
            }
        }
        // The limit's format decides the units for both labels.
        float maxData = this.mTool.getMaxDataUsage();

        int maxDataI = (int) maxData;
        // A whole limit of 10 prints "10GB", with usage 1.234 as "1.23GB". A fractional limit of
        // 0.5 prints "512MB", with usage 0.25 as "256MB".
        if(maxDataI == maxData) {
            mTxtDataLimit.setText(String.format("%dGB", maxDataI));
            mTxtDataUsage.setText(String.format("%.2fGB", this.mDataUsage));
        } else {
            mTxtDataLimit.setText(String.format("%dMB", (int)(maxData * 1024)));
            mTxtDataUsage.setText(String.format("%dMB", (int)(this.mDataUsage * 1024)));
        }
        String fontColor = mWidget.getFontColorStr();
        // Usage equal to the limit still counts as within it.
        if(mDataUsage <= maxData) {
            this.mDataCircleProgress.setProgressColor(getResources().getColor(R.color.sff00d64b), mStrokeWidth);
            this.mDataCircleProgress.updateProgressColor();
            // The first three characters (the "#" plus the alpha byte of an #AARRGGBB string)
            // become "#E6" while RGB is kept, so "#FF000000" turns into "#E6000000".
            this.mTxtDataUsage.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0,3),"#E6")));
        } else {
            // Over the limit, both the ring and the usage text take the sfffe5f5f color.
            // updateFontColor leaves that text color in place.
            this.mDataCircleProgress.setProgressColor(getResources().getColor(R.color.sfffe5f5f), mStrokeWidth);
            this.mDataCircleProgress.updateProgressColor();
            this.mTxtDataUsage.setTextColor(getResources().getColor(R.color.sfffe5f5f));
        }

        // Without this guard, float division by a zero limit would give Infinity or NaN instead of
        // an exception. For example, limit 5 and usage 2 gives 40, and limit 10 and usage 11 gives
        // 110.
        if(maxData != 0f) {
            mDataPercent = (int)((100f / maxData) * mDataUsage);
        } else {
            mDataPercent = 0;
        }
        // Same degree scaling as the battery ring. A percent above 100 gives a value above 360,
        // such as 396 for 110.
        this.mDataCircleProgress.setProgress((int) (mDataPercent * 3.6));
        this.mDataCircleProgress.invalidate();

        // Must run after mDataPercent is recomputed above, because getDataDrawable buckets on that
        // field.
        mImgvData.setImageDrawable(getDataDrawable());

    }

    /**
     * Binds the inflated views, picks the stroke width, then creates both rings and adds them
     * inside their area containers.
     */
    @Override
    protected void findViews() {
        /* battery/data progress */
        this.mBatteryProgressArea = (ViewGroup) findViewById(R.id.battery_progress_area);
        this.mDataProgressArea = (ViewGroup) findViewById(R.id.data_progress_area);

        /* text battery/data */
        this.mBatteryUsagePercent = (TextView) findViewById(R.id.txt_battery_percent);
        this.mTxtDataLimit = (TextView) findViewById(R.id.txt_data_limit);
        this.mTxtDataUsage = (TextView) findViewById(R.id.txt_data_usage);

        this.mImgvBattery = (ImageView) findViewById(R.id.imgv_battery);
        this.mImgvData = (ImageView) findViewById(R.id.imgv_data);

        //DataUsage Area
        this.mDataUsageArea = findViewById(R.id.data_area);
        // The same object also serves as the long-click listener, which WidgetView must provide.
        this.mDataUsageArea.setOnClickListener(this);
        this.mDataUsageArea.setOnLongClickListener(this);

        /* resize views */
        if (600 >= DisplayUtils.getScreenWidthDp(this.mContext)) {
            resizeViews();
            this.mStrokeWidth = (int) WidgetUtils.dipToPxFloat(this.mContext, WidgetUtils.getScreenDimensionDpSafe(this.mContext, 67.3, 'x'));
        } else {
            this.mStrokeWidth = WidgetUtils.dipToPx(this.mContext, 5.7f);
        }
        /* prograss bar */
        this.mBatteryCircleProgress = new CircleProgressView(this.mContext);
        this.mBatteryCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mBatteryCircleProgress.setProgressColor(getResources().getColor(R.color.sff00d64b), this.mStrokeWidth);
        this.mBatteryCircleProgress.initialize();
        mBatteryProgressArea.addView(mBatteryCircleProgress);

        mDataCircleProgress = new CircleProgressView(this.mContext);
        mDataCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDataCircleProgress.setProgressColor(getResources().getColor(R.color.sff00d64b), this.mStrokeWidth);
        mDataCircleProgress.initialize();
        mDataProgressArea.addView(mDataCircleProgress);
    }

    @Override
    public String getDemoTitle(Context cntext) {
        // Ignores its parameter and resolves the string through mContext.
        return this.mContext.getResources().getString(R.string.tool_title_5);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> ret = new ArrayList<>();
        List<String> colorList = new ArrayList<>(Arrays.asList("#FFFFFFFF", "#FF000000"));
        for (String color : colorList) {
            ret.add(new WidgetBackground(context, color, 1.0f, true));
        }
        return ret;
    }

    /**
     * Picks a battery icon from nine buckets, each roughly 12–13 points wide. For example, 55
     * falls into 50–61 and uses battery_4. Black-font widgets get the _b variant and all others
     * get _w. The test is a case-insensitive search for "#FF000000" in the font color string.
     * Negative values fall through to the final else and get bucket 0.
     */
    public Drawable getBatteryDrawable(){
        boolean fontBlack = mWidget.getFontColorStr().toUpperCase().contains("#FF000000");
        if(0 <= mBatteryUsage && mBatteryUsage <= 12) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_0_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_0_w);
        } else if(13 <= mBatteryUsage && mBatteryUsage <= 25) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_1_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_1_w);
        } else if(26 <= mBatteryUsage && mBatteryUsage <= 37) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_2_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_2_w);
        } else if(38 <= mBatteryUsage && mBatteryUsage <= 49) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_3_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_3_w);
        } else if(50 <= mBatteryUsage && mBatteryUsage <= 61) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_4_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_4_w);
        } else if(62 <= mBatteryUsage && mBatteryUsage <= 73) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_5_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_5_w);
        } else if(74 <= mBatteryUsage && mBatteryUsage <= 86) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_6_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_6_w);
        } else if(87 <= mBatteryUsage && mBatteryUsage <= 99) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_7_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_7_w);
        } else if(100 <= mBatteryUsage ) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_8_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_8_w);
        } else {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_0_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_battery_0_w);
        }
    }
    /**
     * Uses the same bucket bounds as getBatteryDrawable, but on mDataPercent. Usage at or over the
     * limit reaches 100 or more and shows data_8, and a 0 limit shows data_0.
     */
    public Drawable getDataDrawable(){
        boolean fontBlack = mWidget.getFontColorStr().toUpperCase().contains("#FF000000");
        if(0 <= mDataPercent && mDataPercent <= 12) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_0_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_0_w);
        } else if(13 <= mDataPercent && mDataPercent <= 25) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_1_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_1_w);
        } else if(26 <= mDataPercent && mDataPercent <= 37) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_2_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_2_w);
        } else if(38 <= mDataPercent && mDataPercent <= 49) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_3_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_3_w);
        } else if(50 <= mDataPercent && mDataPercent <= 61) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_4_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_4_w);
        } else if(62 <= mDataPercent && mDataPercent <= 73) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_5_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_5_w);
        } else if(74 <= mDataPercent && mDataPercent <= 86) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_6_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_6_w);
        } else if(87 <= mDataPercent && mDataPercent <= 99) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_7_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_7_w);
        } else if(100 <= mDataPercent ) {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_8_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_8_w);
        } else {
            return fontBlack ? ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_0_b)
                    : ContextCompat.getDrawable(this.mContext, R.drawable.icon_toolkit_data_0_w);
        }
    }

    @Override
    public String getDemoDescription(Context context) {
        // Like getDemoTitle, reads from mContext rather than the context argument.
        return this.mContext.getResources().getString(R.string.tool_desc_5);
    }

    @Override
    public List<String> getFontColorStringList() {
        // These are the same two strings that the icon choosers and updateBackground compare
        // against.
        return new ArrayList<>(Arrays.asList("#FF000000", "#FFFFFFFF"));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Limits the editor to background color, background opacity and font color.
        return new ArrayList<>(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
    }

    //전송량 보기 연결
    public void gotoDataUseageActivity(){
        // The event is always logged first, including the lock-screen state. After that, a missing
        // permission only shows the prompt.
        WApplication.sendEvent(this.mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "ENTER_DETAIL" + " Lock:"+ isLockScreenMode());

        if (isNeedPermissionRequest()) {
            requestPermission();
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (DataUsageManager.instance.hasUsagePermission(this.mContext)) {
                Intent intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                // Starts the settings screen only if some activity resolves the intent, avoiding
                // ActivityNotFoundException. Below API 23 nothing opens.
                if(getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // updateFontColor reads the data fields before they are refreshed. setDataUsageViews runs
        // last and then resets the data icon and usage text color from the fresh values.
        this.updateFontColor();
        this.updateBackground();
        this.setBatteryLevel();
        this.setDataUsageViews();
    }

    @Override
    public boolean isNeedPermissionRequest() {
        // Returns true only on API 23+ when usage access is missing. Older releases never prompt.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return !DataUsageManager.instance.hasUsagePermission(this.mContext);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Outside edit state, a missing permission takes priority over every other action.
        if(!isEditState() && isNeedPermissionRequest()) {
            requestPermission();
            return;
        }
        if(mWidget.isTemporary()) {
            // Temporary widgets hand the tap to the view's own click handling instead of acting on
            // it.
            performClick();
        } else if(id == mDataUsageArea.getId()){
            // Taps on the data area are ignored while isSensorEnabled() returns true.
            if(isSensorEnabled())
                return;
            // In edit state a tap opens the option list, and otherwise it opens the system data
            // usage screen.
            if(mWidget.isEditState()) {
                showOptionDialog();
            } else {
                gotoDataUseageActivity();
            }
        }
    }

    @Override
    public void onOpen() {
        // Only non-temporary widgets outside edit state react. The power usage summary opens only
        // if an activity resolves it.
        if(!mWidget.isTemporary()) {
            if (!isEditState()) {
                // 배터리 사용량 화면 연결
                WApplication.sendEvent(this.mContext, "LWW_USE_BLOCK_TOOL_BATTERY", "Intent", "Lock:" + isLockScreenMode());
                Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                if(getActivity().getPackageManager().resolveActivity(intent,0) != null) {
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onOptionItemClicked(int idx, String item) {

        // Matches the localized "max data" option text case-insensitively, and any other item goes
        // to the superclass. Below API 23 this option does nothing.
        if(item.equalsIgnoreCase(this.mContext.getResources().getString(R.string.str_input_max_data))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(DataUsageManager.instance.hasUsagePermission(this.mContext)) {
                    WApplication.sendEvent(this.mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
                    new MaxDataUsageDialog(this.mContext, (ToolData) mWidget).show();
                } else {
                    // Without permission, the limit dialog opens only after a successful request.
                    // The views are refreshed first so the new usage is shown. The callback's
                    // result must be a non-null Boolean for the unboxing cast.
                    DataUsageManager.instance.requestPermission(this.mContext, new CompletionCallback() {
                        @Override
                        public void onComplete(Object result, Error error) {
                            boolean success = (boolean) result;
                            if(success) {
                                setDataUsageViews();
                                WApplication.sendEvent(
                                    BatteryDataUsageView_Id5.this.mContext, "LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
                                new MaxDataUsageDialog(BatteryDataUsageView_Id5.this.mContext, (ToolData) mWidget).show();
                            }
                        }
                    });
                }
            }
        }
        else {
            super.onOptionItemClicked(idx, item);
        }
    }

    @Override
    public void onResume() {
        // Runs the superclass step first, then re-reads battery and data so the values are current
        // after returning to the screen.
        super.onResume();
        this.setBatteryLevel();
        this.setDataUsageViews();
    }

    @Override
    public void requestPermission() {

        // Builds the prompt once and reuses it until cancel or dismiss clears the field. Touching
        // outside does not close it, but the back key cancels it.
        if(mPermissionPopup == null) {
            Resources res = this.mContext.getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.MyAppDialog);
            mPermissionPopup = builder.create();
            mPermissionPopup.setMessage(res.getString(R.string.str_need_data_usage_permission));
            mPermissionPopup.setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // After OK, a successful grant only updates mDataUsage. The rings and labels
                    // change on the next setDataUsageViews, which on non-temporary widgets reads
                    // usage again anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DataUsageManager.instance.requestPermission(BatteryDataUsageView_Id5.this.mContext, new CompletionCallback() {
                            @Override
                            public void onComplete(Object result, Error error) {
                                boolean success = (boolean) result;
                                if(success) {
                                    mDataUsage = DataUsageManager.instance.getDataUsage(BatteryDataUsageView_Id5.this.mContext);
                                }
                            }
                        });
                    }
                }
            });
            mPermissionPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling still starts the same permission request as OK, and then drops
                    // the dialog reference.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DataUsageManager.instance.requestPermission(BatteryDataUsageView_Id5.this.mContext, new CompletionCallback() {
                            @Override
                            public void onComplete(Object result, Error error) {
                                boolean success = (boolean) result;
                                if(success) {
                                    mDataUsage = DataUsageManager.instance.getDataUsage(BatteryDataUsageView_Id5.this.mContext);
                                }
                            }
                        });
                    }
                    mPermissionPopup = null;
                }
            });
            mPermissionPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPermissionPopup = null;
                }
            });
            mPermissionPopup.setCanceledOnTouchOutside(false);
        }

        // The isShowing check prevents showing the same dialog twice when taps repeat.
        if (mPermissionPopup != null && !mPermissionPopup.isShowing()) {
            mPermissionPopup.show();
        }

    }


    @Override
    public void resizeViews() {

        // The battery and data areas become squares of the same side. findViews calls this before
        // the rings are added, so only inflated views are resized.
        int heightBatteryData = (int)WidgetUtils.dipToPxFloat(this.mContext, WidgetUtils.getScreenDimensionDpSafe(this.mContext, 6.26, 'x'));

        mBatteryProgressArea.getLayoutParams().width= heightBatteryData;
        mBatteryProgressArea.getLayoutParams().height= heightBatteryData;

        mDataProgressArea.getLayoutParams().width= heightBatteryData;
        mDataProgressArea.getLayoutParams().height= heightBatteryData;

        Context context = this.mContext;
        int size = (int)WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 14.0, 'x'));
        mImgvData.getLayoutParams().width = size;
        mImgvData.getLayoutParams().height = size;

        // The battery icon gets separate width and height values, while the data icon stays
        // square.
        mImgvBattery.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 14.2, 'x'));
        mImgvBattery.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 12.46, 'x'));

        // Here the int from getScreenDimensionDpSafe is used directly as a dp text size, whereas
        // the sizes above go through dipToPxFloat to get pixels.
        int dpFonsize = WidgetUtils.getScreenDimensionDpSafe(this.mContext, 23.8, 'x');
        this.mBatteryUsagePercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpFonsize);
        this.mTxtDataUsage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpFonsize);

        dpFonsize = WidgetUtils.getScreenDimensionDpSafe(this.mContext, 26.3, 'x');
        this.mTxtDataLimit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpFonsize);

        // Sets the data block's top margin in pixels, taken from a screen-scaled dp value.
        int marginTop = (int) WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 42.28, 'x'));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) findViewById(R.id.data_area).getLayoutParams();
        lp.topMargin =  marginTop;
    }

    @Override
    public void setDemoData(Context context) {
        // The preview uses a limit of 10 and usage of 11. If setDataUsageViews keeps 11, it draws
        // the over-limit state: (100/10)*11 = 110 percent, a ring value of 396, the sfffe5f5f
        // color and the data_8 icon.
        mTool.resetDesignData(context);
        ((ToolData)this.mWidget).setMaxDataUsage(10f);
        this.mDataUsage = 11f;

        // Once the widget is actually added, the stored limit changes to 5 and permission is
        // requested. ToolData is saved on success, on failure and below API 23 alike.
        this.mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData w) {
                final ToolData toolData = (ToolData)mWidget;
                toolData.setMaxDataUsage(5f);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DataUsageManager.instance.requestPermission(BatteryDataUsageView_Id5.this.mContext, new CompletionCallback() {
                        @Override
                        public void onComplete(Object result, Error error) {
                            boolean success = (boolean) result;
                            if (success) {
                                BatteryDataUsageView_Id5.this.mDataUsage = DataUsageManager.instance.getDataUsage(BatteryDataUsageView_Id5.this.mContext);
                                toolData.onSave(BatteryDataUsageView_Id5.this.mContext);
                            } else {
                                toolData.onSave(BatteryDataUsageView_Id5.this.mContext);
                            }
                        }
                    });
                } else {
                    toolData.onSave(BatteryDataUsageView_Id5.this.mContext);
                }
            }
        });

        // Renders the demo values immediately, without waiting for onResume.
        initViews();
    }

    @Override
    public WidgetView updateBackground() {
        // An opaque white background gets the sffe5e5e5 track on both rings, and any other
        // background gets sff535353. Both rings are redrawn before the superclass applies the
        // background itself.
        if(mWidget.getBackgroundString().toUpperCase().equalsIgnoreCase("#FFFFFFFF")) {
            this.mBatteryCircleProgress.setTrackColor(getResources().getColor(R.color.sffe5e5e5), mStrokeWidth);
            this.mBatteryCircleProgress.updateTrackColor();
            this.mDataCircleProgress.setTrackColor(getResources().getColor(R.color.sffe5e5e5), mStrokeWidth);
            this.mDataCircleProgress.updateTrackColor();
        } else {
            this.mBatteryCircleProgress.setTrackColor(getResources().getColor(R.color.sff535353), mStrokeWidth);
            this.mBatteryCircleProgress.updateTrackColor();
            this.mDataCircleProgress.setTrackColor(getResources().getColor(R.color.sff535353), mStrokeWidth);
            this.mDataCircleProgress.updateTrackColor();
        }
        this.mBatteryCircleProgress.invalidate();
        this.mDataCircleProgress.invalidate();
        return super.updateBackground();
    }

    @Override
    public WidgetView updateFontColor() {
        // Runs the superclass first, then recolors this widget's own labels by swapping the alpha
        // prefix. The limit label uses alpha 4D, lower than the E6 used for values.
        super.updateFontColor();

        String fontColor = mWidget.getFontColorStr();
        String prefix = fontColor.substring(0,3);

        //battery
        this.mBatteryUsagePercent.setTextColor(Color.parseColor(fontColor.replaceFirst(prefix,"#E6")));

        //data
        this.mTxtDataLimit.setTextColor(Color.parseColor(fontColor.replaceFirst(prefix,"#4D")));
        // Over the limit, the usage text keeps the sfffe5f5f color set in setDataUsageViews.
        if(mDataUsage <= mTool.getMaxDataUsage()) {
            this.mTxtDataUsage.setTextColor(Color.parseColor(fontColor.replaceFirst(prefix, "#E6")));
        }
        // Icons are re-picked because the black or white variant depends on the font color. They
        // use the current bucket fields as they stand.
        mImgvBattery.setImageDrawable(getBatteryDrawable());
        mImgvData.setImageDrawable(getDataDrawable());
        return this;
    }


}
