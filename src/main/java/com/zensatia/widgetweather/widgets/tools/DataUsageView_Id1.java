/*
 * Widget block that draws mobile data use as a circular progress ring against a user-set limit,
 * with the used amount and the limit as text. On screens up to 600dp, findViews builds the ring,
 * attaches it at once and scales the text. On wider screens it waits for the first layout so it
 * can make the ring's area square. setDataLevel reads usage from DataUsageManager when usage
 * access is granted, and setDataUsageViews turns that value into a ring angle, colors, and GB or
 * MB labels; both initViews and onResume call setDataLevel. A tap opens the system data-usage
 * settings, or a popup leading to the permission request, and an option item opens the limit
 * dialog.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

public class DataUsageView_Id1 extends WidgetView implements FontColorStringList {

    private ToolData mTool;
    private TextView mTxtDataUsage;
    private ViewGroup mProgressArea;
    /**
     * Usage in GB, either last read from DataUsageManager or set for the demo; setDataUsageViews
     * multiplies it by 1024 for the MB label.
     */
    private float mDataUsage;
    /**
     * Ring thickness in px, shared by track and progress; it is set in findViews before any stroke
     * is applied.
     */
    private int mStrokeWidth;
    private CircleProgressView mCircleProgress;
    private TextView mTxtData, mTxtMaxData;
    /**
     * Non-null only until the first post-layout run on wide screens; later layout changes find it
     * null and post nothing.
     */
    private Handler mHandler;

    /**
     * Cached permission popup; null whenever no popup has been built or the last one was dismissed
     * or cancelled.
     */
    private AlertDialog mPermissionPopup;

    public DataUsageView_Id1(Context context, WidgetData data) {
        super(context, data, R.layout.data_usage_id1);
        mContext = context;
        mTool = (ToolData) data;
    }

    @Override
    protected void findViews() {
        mTxtData =findViewById(R.id.txt_data);
        mTxtMaxData = findViewById(R.id.txt_max_data);
        mProgressArea = findViewById(R.id.progress_area);
        mTxtDataUsage = findViewById(R.id.txt_usage);

        final int width = DisplayUtils.getScreenWidthDp(mContext);
        boolean isWideWidght = 600 < width ? true:false;

        // Above 600dp the area starts invisible (4 is View.INVISIBLE, which still reserves its
        // space), with a 7.7dp stroke and full width.
        if(isWideWidght) {
            mProgressArea.setVisibility(4);
            mStrokeWidth = WidgetUtils.dipToPx(mContext, 7.7f);
            mProgressArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mCircleProgress = new CircleProgressView(mContext);
        if (!isWideWidght) {
                // On narrower screens the stroke comes from one scaled width, and the ring gets a
                // fixed square size from another.
                int imageSize = WidgetUtils.dipToPx(mContext, WidgetUtils.getScaledSize(mContext, 59.5, 'x'));
            mStrokeWidth = imageSize;
            int progressSize = WidgetUtils.dipToPx(mContext, WidgetUtils.getScaledSize(mContext, 4.33, 'x'));
            mCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(progressSize, progressSize));
        } else {
            mCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Progress paint starts in the under-limit color; setDataUsageViews switches it when usage
        // exceeds the limit.
        mCircleProgress.setProgressStroke(getResources().getColor(R.color.sffff873e), mStrokeWidth);
        mCircleProgress.setupProgressPaint();
        if (true == isWideWidght) {
            // The circle is attached only once the area has been laid out, so its height can match its width
            mHandler = new Handler();
            mProgressArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Height is set to the measured width, so a 300px-wide area
                                // becomes 300px tall.
                                mProgressArea.getLayoutParams().height = right - left;
                                // A View can have only one parent and addView throws otherwise, so
                                // a ring that is already attached is detached first.
                                if (mCircleProgress.getParent() != null) {
                                    ((ViewGroup) mCircleProgress.getParent()).removeView(mCircleProgress);
                                }
                                mProgressArea.addView(mCircleProgress);
                                    mProgressArea.setVisibility(View.VISIBLE);
                                // Clearing the handler turns the listener into a no-op for later
                                // layout passes.
                                mHandler = null;
                            }
                        });
                    }
                }
            });
        } else {
            // On narrow screens the ring is attached immediately, without waiting for layout, and
            // the three labels are scaled.
            mProgressArea.addView(mCircleProgress);
            resizeTextViews();
        }
    }

    private void resizeTextViews() {
        mTxtData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScaledSize(mContext, 23.8, 'x'));
        mTxtMaxData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScaledSize(mContext, 25.3, 'x'));
        mTxtDataUsage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScaledSize(mContext, 23.8, 'x'));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> dataList = new ArrayList<WidgetBackground>();
        // Only white and black are offered; updateBackground picks the track color according to
        // whether white is chosen.
        List<String> bgArray = new ArrayList<String>(
                Arrays.asList(
                        "#FFFFFFFF"
                        , "#FF000000"
                )
        );

        final int size = bgArray.size();
        String bgStr = null;
        for ( int i=0; i<size; i++) {
            bgStr = bgArray.get(i);
            dataList.add(new WidgetBackground(context, bgStr, 1f, true));
        }

        return dataList;
    }

    @Override
    public List<String> getFontColorStringList() {
        // Only black and white are offered; updateFontColor then swaps the alpha of the chosen one
        // for each label.
        return new ArrayList<String>(
                Arrays.asList(
                        "#FF000000",
                        "#FFFFFFFF"
                )
        );
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.tool_title_1);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.tool_desc_1);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Only background color, background opacity and font color are editable for this block.
        return new ArrayList<WidgetConfig>(
                Arrays.asList(
                        WidgetConfig.BG_COLOR,
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.FONT_COLOR
                )
        );
    }

    /**
     * Logs the tap, then either shows the permission popup or, on Android M or later with usage
     * access, opens the system data-usage settings. Below M nothing follows the log.
     */
    public void gotoDataUsageActivity() {
        WApplication.sendEvent(mContext,"LWW_USE_BLOCK_TOOL_DATA", "Intent", "ENTER_DETAIL Lock:"+isLockScreenMode() );
        if (isNeedPermissionRequest()) {
            requestPermission();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                DataUsageManager.instance.hasUsagePermission(mContext)) {
            Intent intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
            // The resolveActivity check skips startActivity on devices with no screen for this
            // action, avoiding ActivityNotFoundException.
            if (getActivity().getPackageManager().resolveActivity(intent, 0)!=null){
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    protected void initViews() {
        // The background goes first so the track color is set before setDataLevel redraws the
        // ring.
        updateBackground();
        updateFontColor();
        setDataLevel();
    }

    @Override
    public boolean isNeedPermissionRequest() {
        // Below M this always returns false, so no permission popup is ever shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !DataUsageManager.instance.hasUsagePermission(mContext);
        }
        return false;
    }

    @Override
    public void onOpen() {
        // Temporary widgets and widgets in edit state ignore the open action.
        if (mWidget.isTemporary() || isEditState()) {
            return;
        }

        gotoDataUsageActivity();
    }

    @Override
    public void onOptionItemClicked(int position, String value) {

        // The option is recognised by its label, compared case-insensitively with the
        // str_input_max_data string.
        if (value.equalsIgnoreCase(mContext.getResources().getString(R.string.str_input_max_data))) {
            // With usage access the limit dialog opens at once; without it, the system request
            // runs first, and only a granted result refreshes the usage and opens the dialog.
            // Below M this option does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    DataUsageManager.instance.hasUsagePermission(mContext)) {
                WApplication.sendEvent(mContext,"LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
                MaxDataUsageDialog dialog = new MaxDataUsageDialog(mContext,(ToolData)mWidget);
                dialog.show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DataUsageManager.instance.requestPermission(mContext, new CompletionCallback() {
                    @Override
                    public void onComplete(Object result, Error error) {
                        if ((boolean) result) {
                            mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
                            setDataUsageViews(mDataUsage);
                            WApplication.sendEvent(mContext,"LWW_USE_BLOCK_TOOL_DATA", "Intent", "OPT_MAX_SET");
                            MaxDataUsageDialog dialog = new MaxDataUsageDialog(mContext,(ToolData)mWidget);
                            dialog.show();
                        }
                    }
                });
            }

        } else {
            // Any other option is handled by the base class.
            super.onOptionItemClicked(position, value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads usage on every resume, so values granted or changed while away appear when the
        // widget returns.
        setDataLevel();
    }

    @Override
    public void requestPermission() {
        // The popup is built once and reused; both dismissing and cancelling clear the field, so
        // the next call builds a fresh one.
        if (mPermissionPopup == null) {
            Resources res = mContext.getResources();
            mPermissionPopup = new AlertDialog.Builder(mContext, R.style.MyAppDialog).create();
            mPermissionPopup.setMessage(res.getString(R.string.str_need_data_usage_permission));
            mPermissionPopup.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // OK closes the popup, whose dismiss listener clears the field, and then
                    // starts the system permission request.
                    dlg.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DataUsageManager.instance.requestPermission(mContext, new CompletionCallback() {
                            @Override
                            public void onComplete(Object result, Error error) {
                                if ((boolean) result) {
                                    // Only the field is updated here; the views are redrawn the
                                    // next time setDataLevel runs, for example from onResume.
                                    mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
                                }
                            }
                        });
                    }
                }
            });
            mPermissionPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dlg) {
                    // Cancelling with back still goes on to the system request, just like OK.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DataUsageManager.instance.requestPermission(mContext, new CompletionCallback() {
                            @Override
                            public void onComplete(Object result, Error error) {
                                if ((boolean) result) {
                                    mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
                                }
                            }
                        });
                    }
                    mPermissionPopup = null;
                }
            });
            mPermissionPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    mPermissionPopup = null;
                }
            });
            // Touching outside does not cancel, so only OK or back closes the popup.
            mPermissionPopup.setCanceledOnTouchOutside(false);
        }
        // The isShowing check stops a repeated call from showing the same popup a second time.
        if (mPermissionPopup != null && !mPermissionPopup.isShowing() ) {
            mPermissionPopup.show();
        }
    }

    @Override
    public void setDemoData(Context context) {
        // Demo values: limit 10 and usage 7.2 draw a 259-degree ring in the under-limit color,
        // labelled 10GB and 7.20 GB.
        mTool.resetDesignData(context);

        ((ToolData) mWidget).setMaxDataUsage(10);
        mDataUsage = 7.2f;

        // Once the widget is really added, the limit becomes 5 and usage access is requested on M
        // or later. The data is saved whether or not access is granted; on a grant, real usage is
        // read before saving.
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData data) {
                final ToolData tool = ((ToolData) mWidget);
                tool.setMaxDataUsage(5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DataUsageManager.instance.requestPermission(mContext, new CompletionCallback() {
                        @Override
                        public void onComplete(Object result, Error error) {
                            if ((boolean) result) {
                                mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
                                tool.onSave(mContext);
                            } else {
                                tool.onSave(mContext);
                            }
                        }
                    });
                } else {
                    tool.onSave(mContext);
                }
            }
        });

        initViews();
    }

    @Override
    public WidgetView updateBackground() {
        // The track is light only when the background string equals opaque white, ignoring case;
        // every other background, black included, gets the dark track. The base update runs last.
        if ("#FFFFFFFF".toUpperCase().equalsIgnoreCase(mWidget.getBackgroundString().toUpperCase())) {
            mCircleProgress.setTrackStroke(getResources().getColor(R.color.sffe5e5e5), mStrokeWidth);
            mCircleProgress.updateTrackPaint();
        } else {
            mCircleProgress.setTrackStroke(getResources().getColor(R.color.sff535353), mStrokeWidth);
            mCircleProgress.updateTrackPaint();
        }
        mCircleProgress.invalidate();
        return super.updateBackground();
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        // Expects an #AARRGGBB string: the first three characters, '#' plus the alpha byte, are
        // swapped for a fixed alpha, so the usage text stays mostly opaque and the limit is faint;
        // for example, #FF000000 becomes #4D000000 for the limit.
        String color = mWidget.getFontColorStr();
        mTxtData.setTextColor(Color.parseColor(color.replaceFirst(color.substring(0, 3), "#D9")));  //FFFFFFFF -> D9FFFFFF
        mTxtMaxData.setTextColor(Color.parseColor(color.replaceFirst(color.substring(0, 3), "#4D")));  //FFFFFFFF -> 4DFFFFFF
        return this;
    }

    private void setDataLevel() {
        // Temporary widgets show the stored value unchanged, such as the 7.2 set by setDemoData.
        if (mWidget.isTemporary()) {
            setDataUsageViews(mDataUsage);
            return;
        }
        // Starts from zero, so below M or without usage access the ring stays empty and 0 is
        // shown.
        mDataUsage = 0;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (DataUsageManager.instance.hasUsagePermission(mContext))) {
            mDataUsage = DataUsageManager.instance.getDataUsage(mContext);
        }
        setDataUsageViews(mDataUsage);
    }

    private void setDataUsageViews(float dataUsage) {
        // Nothing is drawn while mInitialized is false.
        if (!mInitialized) {
            return;
        }

        final float maxDataUsage = mTool.getMaxDataUsage();
        int angle = 0;
        // The angle is the used share of 360 degrees, truncated: 7.2 of 10 gives 259. A zero limit
        // leaves 0, and usage above the limit gives more than 360, for example 432 for 12 of 10.
        if (maxDataUsage != 0) {
            angle = (int) (360f / maxDataUsage * dataUsage);
        }
        // Usage exactly equal to the limit still counts as within it and keeps the under-limit
        // color.
        if (dataUsage <= maxDataUsage) {
            mCircleProgress.setProgressStroke(getResources().getColor(R.color.sffff873e), mStrokeWidth);
            mCircleProgress.updateProgressPaint();
            mTxtDataUsage.setTextColor(getResources().getColor(R.color.sffff873e));
        } else {
            mCircleProgress.setProgressStroke(getResources().getColor(R.color.sfffe5f5f), mStrokeWidth);
            mCircleProgress.updateProgressPaint();
            mTxtDataUsage.setTextColor(getResources().getColor(R.color.sfffe5f5f));
        }
        mCircleProgress.setProgressAngle(angle);
        mCircleProgress.invalidate();

        float dataUseageWithUint = dataUsage;
        // Whole gigabyte limits are shown in GB, fractional ones in MB
        if ((int) maxDataUsage == maxDataUsage) {
            // For example, a limit of 10 shows 10GB, and usage 7.2 shows 7.20 above GB;
            // String.format uses the default locale's decimal separator.
            int maxDataUsage_ = (int) maxDataUsage;
            mTxtMaxData.setText(maxDataUsage_ + "GB");
            mTxtDataUsage.setText(String.format("%.2f\nGB", dataUseageWithUint));
        } else {
            // For example, a 1.5 GB limit shows 1536MB, and usage 0.5 shows 512 above MB,
            // truncated to whole megabytes.
            int maxDataUsage_ = (int) (maxDataUsage * 1024);
            mTxtMaxData.setText(String.format("%dMB", maxDataUsage_));
            mTxtDataUsage.setText(String.format("%d\nMB", (int) (dataUseageWithUint * 1024)));
        }
    }
}
