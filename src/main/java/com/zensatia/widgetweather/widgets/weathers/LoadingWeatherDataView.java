/*
 * Builds the loading placeholder shown over a weather widget by inflating a layout chosen by
 * widget size into itself: a centered layout for 2x1 and 2x2, the 1x1 layout otherwise. An
 * animated GIF is played in it through Glide only when the context is an Activity that is not
 * finishing.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.GlideProvider;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetSize;

public class LoadingWeatherDataView extends FrameLayout {

    private Context mContext;
    private WidgetSize mWidgetSize;
    private View mLoadingLayout;
    private ImageView mImgvLoading;

    public LoadingWeatherDataView(Context context, WidgetSize size) {
        super(context);
        mContext = context;
        mWidgetSize = size;

        initViews();
    }

    private void initViews() {

        int layoutId = R.layout.loading_weather_data_1x1;
        switch (mWidgetSize) {
        case SIZE_2X1:
        case SIZE_2X2:
            layoutId = R.layout.loading_weather_data_align_center;
            break;
        default:
            break;
        }

        // With attachToRoot true, inflate returns this FrameLayout, so mLoadingLayout is the view
        // itself and the lookup below searches the inflated children.
        if (null == mLoadingLayout) {
            mLoadingLayout = LayoutInflater.from(mContext).inflate(layoutId, this, true);
        }

        mImgvLoading = mLoadingLayout.findViewById(R.id.imgv_loading);

        if (mContext instanceof Activity&& !((Activity)mContext).isFinishing()) {
            try {
                // Any exception while starting the load is printed and leaves the image view as
                // inflated.
                GlideProvider.getInstance(mContext).getRequestManager()
                        .asGif()
                        .centerCrop()
                        .load(R.raw.loading_weather_data)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .into(mImgvLoading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
