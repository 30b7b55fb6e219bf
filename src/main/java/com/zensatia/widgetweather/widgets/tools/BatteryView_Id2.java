/*
 * Shows the battery charge as a percentage and as a circular progress ring that is built in code
 * and placed inside a layout area. findViews sets the ring's size and stroke from the screen
 * width. At 600 dp or less the ring gets a fixed size and is added at once; on wider screens the
 * code waits for the area's first layout and then makes the area square. setBatteryLevel runs from
 * initViews and onResume and sends the level to both the ring and the text. updateBackground and
 * updateFontColor recolour the ring track and the label from the widget's stored settings.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.CircleProgressView;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryView_Id2 extends WidgetView implements FontColorStringList {

    /**
     * Label whose colour is set in updateFontColor. It is separate from mUsagePercent, which shows
     * the number.
     */
    private TextView mTxtBattery;
    /**
     * Created in findViews instead of being inflated from the layout, so it stays null until
     * findViews has run.
     */
    private CircleProgressView mCircleProgress;
    private ViewGroup mProgressArea;
    private TextView mUsagePercent;
    /**
     * Stroke width in px, used for both the progress colour and the track colour so the two arcs
     * match.
     */
    private int mStrokeWidth;
    /**
     * Only set on screens wider than 600 dp, and only until the first posted layout runnable runs.
     * That runnable clears it, so later layout changes post nothing.
     */
    private Handler mHandler;

    public BatteryView_Id2(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.battery_id2);
        this.mContext = context;
    }

    /**
     * Text sizes scale with the screen through getScreenDimensionDpSafe. This is called only on
     * screens 600 dp or narrower.
     */
    private void resizeTextViews() {
        mTxtBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 23.8, 'x'));
        mUsagePercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 22.0, 'x'));
    }

    private void setBatteryLevel(){
        // Skipped until the base class marks the view initialized, because the ring and text exist
        // only after findViews.
        if(!mInitialized) return;
        int level = WidgetUtils.getBatteryLevel(mContext);
        // Scales the 0–100 level to a 0–360 range for the ring, so 75 % gives 270.
        int progress = (int) (level * 3.6);
        mCircleProgress.setProgress(progress);
        mCircleProgress.invalidate();
        mUsagePercent.setText(level + "%");
    }

    @Override
    protected void findViews() {
        mTxtBattery = (TextView)findViewById(R.id.txt_battery);
        mProgressArea = (ViewGroup)findViewById(R.id.progress_area);
        mUsagePercent = (TextView)findViewById(R.id.txt_percent);

        // Despite its name, this holds the screen width in dp. The 600 dp mark selects one of the
        // two sizing paths below.
        int minWidth = DisplayUtils.getScreenWidthDp(mContext);
        // On wide screens the area starts hidden and stretched to full width. Its laid-out width
        // is read later to make it square.
        if(600 < minWidth){
            mProgressArea.setVisibility(View.INVISIBLE);
            mProgressArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mCircleProgress = new CircleProgressView(mContext);
        if(600 >= minWidth) {
            // Stroke and ring size come from getScreenDimensionDpSafe and are converted from dp to
            // px. The int cast drops any fraction.
            mStrokeWidth = (int)WidgetUtils.dipToPxFloat(mContext,
                    WidgetUtils.getScreenDimensionDpSafe(mContext, 59.50, 'x'));
            int imgSize = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(
                    mContext, 4.33, 'x'));

            ViewGroup.LayoutParams basicLp = new ViewGroup.LayoutParams(imgSize, imgSize);
            mCircleProgress.setLayoutParams(basicLp);
        }else{
            // Fixed 7.7 dp stroke. The ring fills the area, and the area is later made square.
            mStrokeWidth = WidgetUtils.dipToPx(mContext, 7.7f);
            mCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mCircleProgress.setProgressColor(getResources().getColor(R.color.sff00d64b), mStrokeWidth);
        mCircleProgress.initialize();

        if(600 >= minWidth) {
            mProgressArea.addView(mCircleProgress);
            resizeTextViews();
        }else{
            mHandler = new Handler();
            // On large screens the progress circle is added once the area has been laid out, sized square to its width
            mProgressArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(mHandler != null) {
                        // The work is posted instead of done inside the callback, so the height
                        // change and addView happen after the current layout pass.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mCircleProgress == null) return;
                                // The area's laid-out width becomes its height: a 480 px wide area
                                // is made 480 px tall.
                                int imgSize = right - left;
                                mProgressArea.getLayoutParams().height = imgSize;
                                // Several layout changes can post runnables before the first one
                                // runs. This check keeps the ring from being added twice, which
                                // addView refuses for a view that already has a parent.
                                if(mCircleProgress.getParent() == null) {
                                    mProgressArea.addView(mCircleProgress);
                                }
                                mProgressArea.setVisibility(View.VISIBLE);
                                // Clearing the handler stops further posts from the listener, so
                                // the area is squared once.
                                mHandler = null;
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // Only white and black solid backgrounds are offered.
        List<WidgetBackground> list = new ArrayList<WidgetBackground>();
        List<String> bgList = new ArrayList<String>(Arrays.asList(
                "#FFFFFFFF", "#FF000000"
        ));

        for(String str : bgList){
            list.add(new WidgetBackground(context, str, 1, true));
        }

        return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.tool_desc_2);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.tool_title_2);
    }

    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList(
                "#FF000000",
                "#FFFFFFFF"
        ));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR));
    }

    @Override
    protected void initViews() {
        setBatteryLevel();
        updateBackground();
        updateFontColor();
    }

    @Override
    public void onOpen() {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        // Logs the tap together with the lock screen flag, then tries to open the system battery
        // usage screen.
        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_BATTERY", "Intent", "Lock:"+isLockScreenMode());
        PackageManager pm = getActivity().getPackageManager();
        // The intent starts only if some activity resolves it, which avoids
        // ActivityNotFoundException on devices without that screen.
        if(pm.resolveActivity(intent, 0) != null){
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onOptionItemClicked(int id, String text) {
        super.onOptionItemClicked(id, text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the level each time the view resumes, so the display reflects charge changes
        // made while it was hidden.
        setBatteryLevel();
    }

    @Override
    public void setDemoData(Context context) {
        // Assumes the widget data is a ToolData; the cast throws ClassCastException otherwise.
        ToolData demoData = (ToolData)mWidget;
        demoData.resetDesignData(context);
    }

    @Override
    public WidgetView updateBackground() {
        // A white background gets the light grey track. Any other value gets the dark grey track,
        // so the ring stays visible against it.
        if(mWidget.getBackgroundString().toUpperCase().equalsIgnoreCase("#FFFFFFFF")){
            mCircleProgress.setTrackColor(getResources().getColor(R.color.sffe5e5e5), mStrokeWidth);
            mCircleProgress.refresh();
        }else{
            mCircleProgress.setTrackColor(getResources().getColor(R.color.sff535353), mStrokeWidth);
            mCircleProgress.refresh();
        }

        mCircleProgress.invalidate();
        return super.updateBackground();
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        String fontColor = mWidget.getFontColorStr();
        // Expects an #AARRGGBB string and replaces its first three characters, "#" plus the alpha
        // pair, with "#D9". This makes the label slightly translucent: "#FF000000" becomes
        // "#D9000000".
        fontColor = fontColor.replaceFirst(fontColor.substring(0, 3), "#D9");
        int color = Color.parseColor(fontColor);

        mTxtBattery.setTextColor(color);
        return this;
    }
}
