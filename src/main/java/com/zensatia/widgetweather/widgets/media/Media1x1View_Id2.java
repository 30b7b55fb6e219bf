/*
 * Builds a one-by-one media widget view on the widget_media_id2 layout. On narrow screens it sizes
 * only the default thumbnail image and the four control buttons. Alignment goes through the
 * superclass and also, one message later on the same looper, through this class's own placement of
 * the media-source area. Background alpha is carried onto the thumbnail views. Demo strings and
 * the background and font colour choices come from fixed lists.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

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

public class Media1x1View_Id2 extends MediaWidgetView implements FontSizeList, FontColorStringList, View.OnClickListener {

    public Media1x1View_Id2(Context context,WidgetData data){
        super(context,data, R.layout.widget_media_id2);
        // The data must be a MediaData, or the cast throws ClassCastException. The field is then
        // read right below.
        mWidgetData = (MediaData)data;

        // Temporary data gets no click listener from this constructor. For other data, a tap is
        // ignored while the sensor is on, opens the option dialog in edit state, and calls onOpen
        // otherwise.
        if(!mWidgetData.isTemporary()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
    }

    @Override
    public String getDemoTitle(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_2_title);
    }

    @Override
    public String getDemoDescription(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_2_desc);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return super.getWidgetConfig();
    }

    @Override
    public void initViews() {
        // Only screens 600dp wide or narrower are resized. A 360dp phone resizes, and a 720dp
        // tablet does not.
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
        double mediaThumbSize = 18.74;

        // WidgetUtils converts the dp figure to pixels, and the int cast truncates it. Only the
        // default image uses this size.
        int mediaThumbSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, mediaThumbSize, 'x'));

        if(mThumbnailDef != null){
            // The default image is twice the computed size, so a 90px result gives a 180x180px
            // image.
            mThumbnailDef.getLayoutParams().width = mediaThumbSizePixel*2;
            mThumbnailDef.getLayoutParams().height = mediaThumbSizePixel*2;
        }

        // The four control buttons share one square size, built the same way from the other
        // figure.
        int mediaThumbButtonSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, mediaThumbPrevNextButton, 'x'));

        mBtnPlay.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPlay.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().height = mediaThumbButtonSizePixel;
        // The params were edited in place, so each button must request a new layout for the sizes
        // to take effect.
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
    public WidgetView updateAlign() {
        // hook my views here, yo.
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper. The runnable therefore runs after
        // super.updateAlign() has returned, and its gravity and rules are applied last.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The source text takes the widget's align type directly as its gravity.
                mAppSource.setGravity(mWidgetData.getAlignType());
                // The cast requires mMediaSourceArea to sit inside a RelativeLayout; otherwise
                // ClassCastException is thrown on the looper thread.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMediaSourceArea.getLayoutParams();
                int align = mWidgetData.getAlignType();
                // RIGHT pins the area to the parent's end and drops centring. The opposite rule is
                // removed in each branch so that the two never conflict.
                if (align == Gravity.RIGHT) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (align == Gravity.CENTER) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                } else{
                    // Any other value, such as LEFT, clears both rules, leaving the area at the
                    // layout's default start position.
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                }
                // Setting the params back makes the area lay out again with the changed rules.
                mMediaSourceArea.setLayoutParams(layoutParams);
            }
        });

        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {

        super.updateBackground();

        // Both thumbnail views take the widget's background alpha. The null checks skip any view
        // that was not found.
        if(mThumbnail != null) {
            mThumbnail.setAlpha(mWidgetData.getBackgroundAlpha());
        }

        if(mThumbnailBg != null) {
            mThumbnailBg.setAlpha(mWidgetData.getBackgroundAlpha());
        }

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        mTitle.setAlpha(1.0f);
        mArtist.setAlpha(0.6f);
        // Alpha is set after super and stacks on its text colour: the title is opaque, the artist
        // at 60% and the source at 40%.
        mAppSource.setAlpha(0.4f);
        return this;
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context cx) {
        // One image-prefix entry from resources plus 24 opaque colours, each wrapped below with
        // the same 1.0f and true arguments.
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
        // Twelve opaque colours, returned as a fresh resizable list on every call.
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
