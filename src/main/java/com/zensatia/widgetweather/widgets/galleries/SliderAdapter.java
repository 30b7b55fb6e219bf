/*
 * Slider adapter that shows each SliderItem's image in a zoomable TouchImageView, loaded through
 * the shared Glide request manager. Images with a side over 1280 px are scaled down so the longer
 * side is 1280 px. If handling the loaded image throws, the row switches to a plain ImageView and
 * loads the same image into it directly. The item list is replaced with renewItems and edited with
 * addItem and deleteItem, each of which refreshes the slider.
 */
package com.zensatia.widgetweather.widgets.galleries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ortiz.touchview.TouchImageView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.zensatia.widgetweather.R;

import app.util.GlideProvider;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept by reference, so addItem and deleteItem later change the caller's
     * list too.
     */
    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * The position must be a valid index, or List.remove throws.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    private Bitmap mScaledBitmap;
    private String mLastDrawable;

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final SliderItem sliderItem = mSliderItems.get(position);
        if (mLastDrawable != null && mLastDrawable.equals(sliderItem.getImageUrl())) {
            return;
        }

        // Views are reused between pages, so each bind first restores the zoomable view and hides
        // the fallback view.
        viewHolder.backupImageView.setVisibility(View.GONE);
        viewHolder.imageViewBackground.setVisibility(View.VISIBLE);

        CustomTarget<Drawable> glideTarget = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {

                try {
                    // A drawable that is not a BitmapDrawable makes this cast throw, which sends
                    // the row to the fallback path below.
                    final BitmapDrawable bd = (BitmapDrawable) drawable;
                    final Bitmap bitmap = bd.getBitmap();
                    if (bitmap.getWidth() <= 1280 && bitmap.getHeight() <= 1280) {
                        viewHolder.imageViewBackground.setImageDrawable(drawable);
                    } else {

                        // Scale down so that the longer side is 1280 px
                        final int bigLen = Math.max(bitmap.getWidth(), bitmap.getHeight());
                        // For example, a 4000x3000 bitmap gives scale 0.32, so it becomes
                        // 1280x960; the smaller side keeps the aspect ratio after int truncation.
                        final float scale = 1280f / bigLen;
                        LogUtils.log(bigLen + " " + scale + " " + (int) (bitmap.getWidth() * scale) + " == " + (int) (bitmap.getHeight() * scale));
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), scaledBitmap);

                        viewHolder.imageViewBackground.setImageDrawable(bitmapDrawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.backupImageView.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBackground.setVisibility(View.GONE);

                    // The fallback loads the image straight into a plain ImageView, with no
                    // scaling step of its own.
                    GlideProvider.getInstance(context).getRequestManager().asDrawable()
                            .load(sliderItem.getImageUrl())
                            .into(viewHolder.backupImageView);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        };

        GlideProvider.getInstance(context).getRequestManager().asDrawable()
                .load(sliderItem.getImageUrl())
                .into(glideTarget);



    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied by
        // this call.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        /**
         * This is the main zoomable view; backupImageView is shown only when handling the loaded
         * image fails.
         */
        TouchImageView imageViewBackground;
        ImageView backupImageView;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            backupImageView = itemView.findViewById(R.id.backup_image_slider);
            this.itemView = itemView;

        }
    }
}
