/*
 * Builds a one-by-one media widget view on the widget_media_id1 layout and adds its own
 * thumbnail-background view to the views that MediaWidgetView finds. initViews resizes the
 * thumbnail group and the control buttons only on narrow screens. It then applies alignment, font
 * colour, font size, background and media info, in that order. The class also supplies demo
 * strings, extra config entries, and fixed colour lists for the decoration pickers.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.view.View;

import com.zensatia.widgetweather.R;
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

public class Media1x1View_Id1 extends MediaWidgetView implements FontSizeList, FontColorStringList, View.OnClickListener {

    /**
     * Hides any inherited field of the same name. Inside this class the name means this view,
     * which findViews fills in and resizeViews sizes.
     */
    private View mThumbnailBg;

    public Media1x1View_Id1(Context context,WidgetData data){
        super(context,data, R.layout.widget_media_id1);
        // The cast requires the data to be a MediaData; any other WidgetData fails here with
        // ClassCastException.
        mWidgetData = (MediaData) data;
        if(!mWidgetData.isTemporary()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing while the sensor is enabled. Otherwise, edit state opens
                    // the option dialog and normal state calls onOpen.
                    if(isSensorEnabled()){
                        return;
                    }

                    if(isEditState()) {
                        showOptionDialog();
                    } else  {
                        onOpen();
                    }
                }
            });
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // Must run before resizeViews, which reads this view's layout params without a null check.
        mThumbnailBg = findViewById(R.id.thumbnail_bg);
    }

    @Override
    public String getDemoTitle(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_1_title);
    }

    @Override
    public String getDemoDescription(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_1_desc);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // The four entries are appended to the superclass list, so that list must accept
        // additions.
        List<WidgetConfig> configList = super.getWidgetConfig();
        configList.add(WidgetConfig.BG_COLOR);
        configList.add(WidgetConfig.BG_IMG);
        configList.add(WidgetConfig.EDGE_COLOR);
        configList.add(WidgetConfig.EDGE_WEIGHT);
        return configList;
    }

    @Override
    public void initViews() {
        // Resizing happens only on screens at most 600dp wide. A 411dp screen resizes, while an
        // 800dp screen keeps the layout's own sizes.
        if(600 >= DisplayUtils.getScreenWidthDp(mContext)){
            resizeViews();
        }

        updateAlign();
        updateFontColor();
        updateFontSize();
        updateBackground();
        updateMediaInfo();
    }

    @Override
    public void resizeViews() {
        super.resizeViews();


        double mediaThumbPrevNextButton = 17.802999999999997;
        double mediaThumbSize = 8.24;

        // WidgetUtils turns the dp figure into pixels, and the int cast drops any fraction. The
        // thumbnail, its background and its border then share this one square size.
        int mediaThumbSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext ,mediaThumbSize, 'x'));

        mThumbnail.getLayoutParams().width = mediaThumbSizePixel;
        mThumbnail.getLayoutParams().height = mediaThumbSizePixel;
        mThumbnailBg.getLayoutParams().width = mediaThumbSizePixel;
        mThumbnailBg.getLayoutParams().height = mediaThumbSizePixel;
        mThumbnailBorder.getLayoutParams().width = mediaThumbSizePixel;
        mThumbnailBorder.getLayoutParams().height = mediaThumbSizePixel;
        // The default image is 40% of the square. A 100px thumbnail gives a 40px default image,
        // truncated by the cast.
        mThumbnailDef.getLayoutParams().width = (int)(mediaThumbSizePixel * 0.4);
        mThumbnailDef.getLayoutParams().height = (int)(mediaThumbSizePixel * 0.4);

        int mediaThumbButtonSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, mediaThumbPrevNextButton, 'x'));

        mBtnPlay.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPlay.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().height = mediaThumbButtonSizePixel;
        // The layout params were changed in place, so requestLayout makes the buttons measure
        // again.
        mBtnPlay.requestLayout();
        mBtnPause.requestLayout();
        mBtnPrev.requestLayout();
        mBtnNext.requestLayout();
    }

    @Override
    public void onOptionItemClicked(int position, String data) {
        mContext.getResources();

        super.onOptionItemClicked(position, data);
    }

    @Override
    public WidgetView updateBackground() {

        super.updateBackground();

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        // View alpha is set after super and multiplies with whatever text colour it applied. The
        // title is fully opaque, while the artist and source are at 60%.
        mTitle.setAlpha(1.0f);
        mArtist.setAlpha(0.6f);
        mAppSource.setAlpha(0.6f);
        return this;
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context cx) {
        // The first choice is the image-background prefix from resources, followed by 24 opaque
        // #AARRGGBB colours, 25 entries in all.
        List<String> list = new ArrayList<>(Arrays.asList(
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
                "#FF8E60F6"
        ));

        List<WidgetBackground> bgList = new ArrayList<>();
        for (String bg : list) {
            bgList.add(new WidgetBackground(cx, bg, 1.0f, true));
        }

        return bgList;
    }

    @Override
    public List<String> getFontColorStringList() {
        // Twelve opaque colours, in a new ArrayList on each call, so every caller gets its own
        // resizable list.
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
                "#FF8E60F6"));
    }

}
