/*
 * Drives a one-by-one media widget on the widget_media_id3 layout. It shows the current thumbnail
 * blurred, both for demo content and for real media info. Thumbnails load through Glide with
 * centre-crop followed by blur, and both Glide caches are skipped. Every alignment update places
 * the media-source area on a posted runnable and then runs resizeViews again, so the button and
 * default-image sizes are reapplied after each alignment change. Load failures are caught and
 * printed, leaving the thumbnail view as it was.
 */
package com.zensatia.widgetweather.widgets.media;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zensatia.lib.mediacontroller.MediaMetaInfo;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.DisplayUtils;
import app.util.GlideProvider;
import jp.wasabeef.glide.transformations.BlurTransformation;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A one-by-one media widget with a blurred thumbnail; it sets the blur flag and loads thumbnails
 * through Glide with a BlurTransformation.
 */
public class Media1x1View_Id3 extends MediaWidgetView implements FontSizeList, FontColorStringList, View.OnClickListener {

    public Media1x1View_Id3(Context context,WidgetData data){
        super(context,data, R.layout.widget_media_id3);
        // mWidgetData is read here without being assigned, so the superclass constructor must
        // already have set it.
        if(!mWidgetData.isTemporary()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is dropped while the sensor is enabled. Otherwise, edit state shows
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
        // The blur flag is inherited and set only after the superclass constructor returns, so
        // anything that constructor does sees the flag's earlier value.
        mNeedBlur = true;
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public String getDemoTitle(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_3_title);
    }

    @Override
    public String getDemoDescription(Context cx) {
        return mContext.getResources().getString(R.string.str_media_id_3_desc);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return super.getWidgetConfig();
    }

    @Override
    public void initViews() {
        // The guard lets initViews resize only on screens no wider than 600dp, but the posted
        // alignment runnable below resizes on every screen.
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

        // The dp figure becomes pixels through WidgetUtils, and the int cast truncates. The
        // default image is doubled below, so a 90px result becomes 180px.
        int mediaThumbSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, mediaThumbSize, 'x'));

        if(mThumbnailDef != null){
            mThumbnailDef.getLayoutParams().width = mediaThumbSizePixel*2;
            mThumbnailDef.getLayoutParams().height = mediaThumbSizePixel*2;
        }

        // The play, pause, previous and next buttons all share this one square size.
        int mediaThumbButtonSizePixel = (int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, mediaThumbPrevNextButton, 'x'));

        mBtnPlay.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPlay.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPause.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnPrev.getLayoutParams().height = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().width = mediaThumbButtonSizePixel;
        mBtnNext.getLayoutParams().height = mediaThumbButtonSizePixel;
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
        // The runnable goes to the current thread's looper. It therefore runs after
        // super.updateAlign() has returned, so its placement overrides any source-area gravity set
        // there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAppSource.setGravity(mWidgetData.getAlignType());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMediaSourceArea.getLayoutParams();
                int align = mWidgetData.getAlignType();
                // RIGHT pins the source area to the parent's end, CENTER centres it, and any other
                // value clears both rules. Each branch removes the rule it does not use so that
                // the two never combine.
                if (align == Gravity.RIGHT) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (align == Gravity.CENTER) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                } else{
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                }
                mMediaSourceArea.setLayoutParams(layoutParams);

                // Runs on every alignment update, after the new rules are set, with no
                // screen-width check.
                resizeViews();
            }
        });

        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {

        super.updateBackground();

        // Without the thumbnail area the alpha step is skipped, though super.updateBackground has
        // already run.
        if(mThumbnailArea == null){
            return this;
        }

        // The thumbnail and its background both follow the widget's background alpha.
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
        // View alpha stacks on the colour set by super: the title is opaque, the artist at 60% and
        // the source at 40%.
        mAppSource.setAlpha(0.4f);
        return this;
    }

    @Override
    public void applyDemoInfo() {

        // A null title means the views are not found yet, so nothing is applied.
        if(mTitle == null) {
            return;
        }

        // These two toggles are reversed a few lines down, so the net result is the real thumbnail
        // visible and the default image hidden.
        mThumbnailDef.setVisibility(View.VISIBLE);
        mThumbnail.setVisibility(View.GONE);

        // The controller is shown so the demo looks like a playing session.
        setControllerVisible(true);

        mTitle.setText("Media title");
        mArtist.setText("Media Artist");
        mAppSource.setText("Music Player");
        mThumbnailDef.setVisibility(View.GONE);
        mThumbnail.setVisibility(View.VISIBLE);

        try {
            // The demo image uses BlurTransformation(25, 3), a stronger setting than the (15,
            // 2) used for real media thumbnails.
            RequestOptions glideOption = new RequestOptions()
                    .transform(new CenterCrop(), new BlurTransformation(25, 3));

            // Both caches are skipped, so each call decodes and blurs the bundled drawable again
            // instead of reusing a stored result.
            GlideProvider.getInstance(mContext).getRequestManager().asDrawable()
                    .load(mContext.getResources().getDrawable(R.drawable.media_def_thumbnail))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .apply(glideOption)
                    .into(mThumbnail);

        } catch(Exception e) {
            // Any failure is printed and swallowed, so the demo texts stay set even when the image
            // does not load.
            e.printStackTrace();
        }
    }

    @Override
    public void applyThumbnail(MediaMetaInfo info) {
        try {
            RequestOptions glideOption = new RequestOptions()
                    .transform(new CenterCrop(), new BlurTransformation(15, 2));
            // The URI is loaded when it is non-empty or when there is no bitmap. The bitmap is
            // used only when the URI is empty and a bitmap exists. An empty URI with a null bitmap
            // still goes to the URI load.
            if(!WidgetUtils.isEmpty(info.getThumbnailUri()) || info.getThumbnailBitmap() == null) {
                GlideProvider.getInstance(mContext).getRequestManager().asDrawable()
                        .load(info.getThumbnailUri())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .apply(glideOption)
                        .into(mThumbnail);
            } else {
                // The bitmap path uses the same options, with no caching and centre-crop before
                // blur.
                GlideProvider.getInstance(mContext).getRequestManager().asDrawable()
                        .load(info.getThumbnailBitmap())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .apply(glideOption)
                        .into(mThumbnail);
            }

        } catch(Exception e) {
            // A null info or a failed request lands here and is only printed, so the previous
            // image stays in mThumbnail.
            e.printStackTrace();
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context cx) {
        // The image-prefix resource comes first, then 24 opaque colours, 25 choices in total. Each
        // is wrapped below with identical 1.0f and true arguments.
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
        // Twelve opaque colours, in a new ArrayList on every call so callers may add or remove
        // entries.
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
