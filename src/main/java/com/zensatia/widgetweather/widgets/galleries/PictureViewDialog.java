/*
 * Full-screen dialog that shows a list of image URIs in a swipeable slider, starting at a given
 * index. The list and start index are kept by the constructor, and onCreate sets the layout before
 * initView wires the views. Tapping the empty background or the close button dismisses it. Page
 * indicators are hidden when there are more than 15 images.
 */
package com.zensatia.widgetweather.widgets.galleries;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.smarteist.autoimageslider.SliderView;
import com.zensatia.widgetweather.R;

import java.util.ArrayList;
import java.util.List;

public class PictureViewDialog extends Dialog {
    private Context mContext;
    private List<Uri> mList;
    private int mPos;
    /**
     * Becomes true the first time the slider reports the starting page, after which every page
     * change updates mPos.
     */
    private boolean mInitialzied;
    private View mCloseBtn;

    public PictureViewDialog(Context context, List<Uri> list,int pos) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPos = pos;
        // A negative start index means the last image; for example, pos -1 with five URIs starts
        // at index 4.
        if(pos < 0){
            mPos = list.size() - 1;
        }
        mContext = context;
        mList = list;

    }

    private void setCurrentPosTxt() {
    }

    private void initView(){
        findViewById(R.id.empty_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        SliderAdapter sliderAdapter = new SliderAdapter(mContext);
        SliderView sliderView = findViewById(R.id.imageSlider);
        sliderView.setSliderAdapter(sliderAdapter);

        List<SliderItem> sliderItemList = new ArrayList<>();
        // Slider items get the path part of each URI, not the full URI string.
        for (Uri uri:mList) {
            SliderItem sliderItem = new SliderItem();
            sliderItem.setImageUrl(uri.getPath());
            sliderItemList.add(sliderItem);
        }
        sliderView.setCurrentPageListener(new SliderView.OnSliderPageListener() {
            @Override
            public void onSliderPageChanged(int position) {
                // Page events are ignored until the slider reports the starting page. For example,
                // with mPos 3, an event for page 0 is skipped, while page 3 sets the flag so every
                // later page is tracked.
                if(mPos == position || mInitialzied){
                    mInitialzied = true;
                    mPos = position;
                    setCurrentPosTxt();
                }
            }
        });


        sliderAdapter.renewItems(sliderItemList);
        // With more than 15 images the dots are disabled and made transparent; otherwise they are
        // white when selected and translucent white when not.
        if(mList.size() > 15){
            sliderView.setIndicatorVisibility(false);
            sliderView.setIndicatorEnabled(false);
            sliderView.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.transparent));
            sliderView.setIndicatorUnselectedColor(mContext.getResources().getColor(R.color.transparent));

            setCurrentPosTxt();
        }else{
            sliderView.setIndicatorSelectedColor(mContext.getResources().getColor(R.color.white));
            sliderView.setIndicatorUnselectedColor(mContext.getResources().getColor(R.color.s66ffffff));


        }
        // This runs after the listener and items are set, so the jump to the starting page can
        // reach the listener.
        sliderView.setCurrentPagePosition(mPos);

        mCloseBtn = findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls need the inflated
        // views.
        setContentView(R.layout.slider_dialog);
        initView();

    }
}
