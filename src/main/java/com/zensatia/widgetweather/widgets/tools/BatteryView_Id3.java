/*
 * Shows the battery charge as a percentage, with a circular progress ring and a phone icon whose
 * variant follows the background colour. findViews builds the ring in code to fill its area and
 * chooses the stroke width. On screens 600 dp or narrower it also sizes the area and icon from
 * screen dimensions through resizeViews. The ring is added on a later main-loop pass while the
 * area stays hidden. setBatteryLevel runs from initViews and onResume and sends the level to the
 * ring and the text; updateBackground and updateFontColor apply the stored colours.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class BatteryView_Id3 extends WidgetView implements FontColorStringList {

    private CircleProgressView mCircleProgress;
    private ViewGroup mProgressArea;
    private TextView mUsagePercent;
    private ImageView mImgPhone;
    /**
     * Light typeface, loaded once in the constructor and applied to the percentage text in
     * findViews.
     */
    private Typeface mFontLight;
    /**
     * Stroke width in px, used for both the ring's progress and its track so the widths match.
     */
    private int mStrokeWidth;

    public BatteryView_Id3(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.battery_id3);
        this.mContext = context;
        mFontLight = WidgetUtils.getTypeface(mContext, "Roboto-Light.ttf");
    }

    private void setBatteryLevel(){
        // Does nothing before initialization, because the ring and text are bound in findViews.
        if(!mInitialized) return;
        int level = WidgetUtils.getBatteryLevel(mContext);
        // Maps the 0–100 level to 0–360, so 40 % gives 144.
        int progress = (int) (level * 3.6);
        mCircleProgress.setProgress(progress);
        mCircleProgress.invalidate();
        mUsagePercent.setText(level + "%");
    }

    @Override
    protected void findViews() {
        mProgressArea = (ViewGroup)findViewById(R.id.progress_area);
        mUsagePercent = (TextView)findViewById(R.id.txt_percent);
        mImgPhone = (ImageView)findViewById(R.id.img_phone);
        mCircleProgress = new CircleProgressView(mContext);
        // The ring fills its area. On narrow screens resizeViews makes the area square, so the
        // ring's sides come out equal.
        mCircleProgress.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayUtils.getScreenWidthDp(mContext);
        int minWidth = DisplayUtils.getScreenWidthDp(mContext);
        // On screens of 600 dp or less, sizes scale with the screen; wider screens use a fixed 5.7
        // dp stroke and the layout's own sizes.
        if(600 >= minWidth) {
            resizeViews();
            mStrokeWidth = (int)WidgetUtils.dipToPxFloat(mContext,
                    WidgetUtils.getScreenDimensionDpSafe(mContext, 67.30, 'x'));
        }else{
            mStrokeWidth = WidgetUtils.dipToPx(mContext, 5.7f);
        }
        mCircleProgress.setProgressColor(getResources().getColor(R.color.sff00d64b), mStrokeWidth);
        mCircleProgress.initialize();

        // The area stays hidden until the posted runnable has put the ring into it.
        mProgressArea.setVisibility(View.INVISIBLE);
        // The Handler is bound to the calling thread's looper, so the runnable runs on a later
        // pass of that loop, after findViews returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressArea.addView(mCircleProgress);
                mProgressArea.setVisibility(View.VISIBLE);
            }
        });
        mUsagePercent.setTypeface(mFontLight);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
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
        return mContext.getResources().getString(R.string.tool_desc_3);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.tool_title_3);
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
        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_TOOL_BATTERY", "Intent", "Lock:"+isLockScreenMode());
        PackageManager pm = getActivity().getPackageManager();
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
        setBatteryLevel();
    }

    @Override
    public void resizeViews() {
        // The area is made square: its width and height use the same screen-based value, converted
        // from dp to px.
        int size = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 6.26, 'x'));
        mProgressArea.getLayoutParams().width = size;
        mProgressArea.getLayoutParams().height = size;
        // The phone icon's width and height use different factors, so its proportions come from
        // those two values.
        mImgPhone.getLayoutParams().width = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 23.85, 'x'));
        mImgPhone.getLayoutParams().height = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 12.5, 'x'));
    }

    @Override
    public void setDemoData(Context context) {
        // Assumes the widget data is a ToolData; the cast throws otherwise.
        ToolData demoData = (ToolData)mWidget;
        demoData.resetDesignData(context);
    }

    @Override
    public WidgetView updateBackground() {
        // The base background is applied first; then the icon and track colour are chosen to match
        // it.
        super.updateBackground();

        // A white background gets the dark phone icon and the light grey track. Any other
        // background gets the white icon and the dark grey track.
        if(mWidget.getBackgroundString().toUpperCase().equalsIgnoreCase("#FFFFFFFF")){
            mImgPhone.setImageResource(R.drawable.icon_tool_phone_b);
            mCircleProgress.setTrackColor(getResources().getColor(R.color.sffe5e5e5), mStrokeWidth);
            mCircleProgress.refresh();
        }else{
            mImgPhone.setImageResource(R.drawable.icon_tool_phone_w);
            mCircleProgress.setTrackColor(getResources().getColor(R.color.sff535353), mStrokeWidth);
            mCircleProgress.refresh();
        }

        mCircleProgress.invalidate();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        // The full font colour, alpha included, goes to the percentage text before the base class
        // applies its own font colour handling.
        int color = Color.parseColor(mWidget.getFontColorStr());

        mUsagePercent.setTextColor(color);
        return super.updateFontColor();
    }
}
