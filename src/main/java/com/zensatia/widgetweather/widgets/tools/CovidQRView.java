/*
 * Displays a tappable tile with a QR icon and a title; outside edit mode, a tap opens a QR dialog.
 * The constructor sets up click handling when the data is not temporary. findViews binds the icon,
 * spacer and title. initViews sizes them on screens 600 dp or narrower, then applies alignment,
 * font colour, font size and background through the base class. The lists returned here set which
 * backgrounds, font colours, font sizes and settings the editor offers. setDemoData resets the
 * stored design and redraws everything.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.CovidQrDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.DisplayUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CovidQRView extends WidgetView implements FontSizeList, FontColorStringList {

    private ImageView mQRIcon;
    private View mQRIconArea;
    private View mQRIconMargin;
    private TextView mQRTitle;
    /**
     * Same object as the constructor's widgetData, kept as a ToolData so its design can be reset.
     */
    private ToolData mWidgetData;
    private Typeface mFontRegular;
    private boolean mHasMaxLines;

    public CovidQRView(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.widget_covid_qr);
        mWidgetData = (ToolData)widgetData;

        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        // Temporary data gets no click listener, so such a tile does not react to taps.
        if(!mWidgetData.isTemporary()){
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the sensor is enabled. Otherwise, edit state opens
                    // the option dialog and normal state calls onOpen.
                    if(isSensorEnabled()) return;
                    if(isEditState()){
                        showOptionDialog();
                    }else{
                        onOpen();
                    }
                }
            });
        }
    }

    @Override
    public void applyEditState() {
        super.applyEditState();
    }

    @Override
    protected void findViews() {
        mQRIcon = (ImageView)findViewById(R.id.qr_icon);
        mQRIconArea = findViewById(R.id.qr_area);
        mQRIconMargin = findViewById(R.id.icon_bottom_margin);
        mQRTitle = (TextView)findViewById(R.id.qr_title);
        // Forces the icon visible, whatever the layout declares.
        mQRIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<WidgetBackground>();
        // The image background key comes first, then light solid colours, patterns, dark colours
        // and more patterns. Each entry becomes one thumbnail, in this order.
        List<String> bgList = new ArrayList<String>(Arrays.asList(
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
                
                "PAT1",
                "PAT2",
                "PAT3",
                "PAT4",
                "PAT11",
                "PAT12",

                "#FF000000",
                "#FF8A8E9B",
                "#FFF69E37",
                "#FFE48750",
                "#FFFF7550",
                "#FFEF6363",
                "#FFA0B239",
                "#FF0FAB81",
                "#FF1AA6AB",
                "#FF699BD9",
                "#FF2F8DE5",
                "#FF8E60F6",

                "PAT5",
                "PAT6",
                "PAT7",
                "PAT8",
                "PAT9",
                "PAT10",
                "PAT13"
        ));

        for(String str : bgList){
            list.add(new WidgetBackground(context, str, 1, true));
        }

        return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.tool_desc_7);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.tool_title_7);
    }

    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList(
                "#FFFFFFFF",
                "#FF000000",
                "#FFCDCDCD",
                "#FF7A7A7A",
                "#FFFFDD75",
                "#FFFFAEAE",
                "#FFF69E37",
                "#FFFF7550",
                "#FFFF4848",
                "#FF00AD7E",
                "#FF0084FF",
                "#FF8E60F6"
        ));
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> list = new ArrayList<Integer>();
        // Font sizes come from the memo font size resource array and are copied in order into a
        // new list.
        int[] sizeList = mContext.getResources().getIntArray(R.array.memo_font_size_list);
        for(int size : sizeList){
            list.add(size);
        }
        return list;
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.BG_PATTERN,
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_IMG,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.TEXT_H_ALIGN,
                WidgetConfig.EDGE_COLOR,
                WidgetConfig.EDGE_WEIGHT
        ));
    }

    @Override
    protected void initViews() {
        int minWidth = DisplayUtils.getScreenWidthDp(mContext);
        // Only screens 600 dp or narrower get screen-scaled icon and title sizes; wider screens
        // keep the layout's sizes.
        if(600 >= minWidth) {
            resizeViews();
        }

        updateAlign();
        updateFontColor();
        updateFontSize();
        updateBackground();
    }

    @Override
    public void onOpen() {
        // The dialog is shown only when the context is an Activity that is not finishing, since a
        // dialog needs a live window to attach to.
        if(mContext instanceof Activity){
            if (!((Activity) mContext).isFinishing()) {
                dismissLastDialog();
                // Logs the use together with the lock screen flag before the dialog opens.
                WApplication.sendEvent(mContext, "LWW_USE_BLOCK_QRCODE", "Intent", "Lock:"+isLockScreenMode());
                CovidQrDialog dialog = new CovidQrDialog(mContext);
                dialog.show();
            }
        }
    }

    @Override
    public void onOptionItemClicked(int id, String text) {
        super.onOptionItemClicked(id, text);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void resizeViews() {
        // Does nothing until findViews has bound the icon.
        if(mQRIcon == null) return;

        // Width and height start from the same screen-based value. Height is then reused for the
        // spacer size.
        int width = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 4.82, 'x'));
        int height = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 4.82, 'x'));
        mQRIcon.getLayoutParams().width = width;
        mQRIcon.getLayoutParams().height = width;
        // The spacer is 20 % of the icon size, and the chained assignment stores it back into
        // height. A 100 px icon gives a 20 px spacer.
        mQRIconMargin.getLayoutParams().height = height = (int)(height * 0.2);
        // The area holds the icon plus the spacer: 100 + 20 = 120 px.
        mQRIconArea.getLayoutParams().height = (int)(width + height);
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mQRTitle.getLayoutParams();
        // The title's side margins are half the icon width and its bottom margin equals the
        // spacer. A 100 px icon gives margins of 50, 0, 50, 20.
        int titleMargin = (int)(width * 0.5);
        lParams.setMargins(titleMargin, 0, titleMargin, height);
        mQRTitle.setLayoutParams(lParams);

        // Title text size scales with the screen through getScreenDimensionDpSafe and is set in
        // dip.
        mQRTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(
                mContext, 25, 'x'));
        mQRTitle.setTypeface(mFontRegular);
    }

    @Override
    public void setDemoData(Context context) {
        // Resets the stored design, then reapplies sizes, alignment, colours, background and
        // border so the preview shows the defaults.
        mWidgetData.resetDesignData(context);
        initViews();
        updateBackground();
        updateBorder();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // The font colour sets the title text and tints the QR icon, so the two match.
        int color = Color.parseColor(mWidget.getFontColorStr());
        mQRTitle.setTextColor(color);
        mQRIcon.setColorFilter(color);
        return this;
    }

    @Override
    public WidgetView updateFontSize() {
        return super.updateFontSize();
    }
}
