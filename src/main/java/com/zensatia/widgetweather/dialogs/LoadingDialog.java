/*
 * Transparent, title-less dialog that shows a loading image. The constructor sets the window
 * feature and background. onCreate inflates dialog_loading_data and, only when the context is an
 * Activity that is not finishing, loads raw resource loading_weather_data into imgv_loading
 * through Glide. Load errors are printed and leave the image empty.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.GlideProvider;
import com.zensatia.widgetweather.R;

public class LoadingDialog extends Dialog {
    private Context context;
    public LoadingDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        // Requested in the constructor because window features must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_data);

        if( this.context instanceof Activity && !((Activity)this.context).isFinishing()) {
            try {
                ImageView weatherImage = (ImageView) findViewById(R.id.imgv_loading);

                // With DiskCacheStrategy.NONE, the raw resource is decoded on each load and
                // nothing is written to Glide's disk cache.
                GlideProvider.getInstance(context).getRequestManager().asDrawable().centerCrop().load(R.raw.loading_weather_data).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(weatherImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
