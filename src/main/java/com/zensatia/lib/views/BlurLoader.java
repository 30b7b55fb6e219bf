/*
 * Blurs a snapshot of a parent layout into a chosen image view through one shared instance. init
 * must run first to store the context and parent; until then load only empties the previous
 * target's image. clear removes Blurry's output from the parent and detaches the current target,
 * and load calls it before binding each new target.
 */
package com.zensatia.lib.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class BlurLoader {
    private static BlurLoader instance;
    private ViewGroup parentView;
    private Context context;
    private ImageView targetView;

    /**
     * Lazily creates a single shared instance on the first call, with no synchronization.
     */
    public static BlurLoader getInstance() {
        if (instance == null) {
            instance = new BlurLoader();
        }
        return instance;
    }

    public BlurLoader clear() {
        try {
            Blurry.delete(this.parentView);
            if (this.targetView != null) {
                this.targetView.setImageDrawable(null);
            }
            this.targetView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BlurLoader load(BlurTargetImageView imageView) {
        // The previous target loses its image even when the new load is skipped below.
        if (this.targetView != null) {
            try {
                this.targetView.setImageDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Blurring happens only when context, parent and the new view are all set; otherwise this
        // is returned with just the old image cleared.
        if (!(this.context == null || this.parentView == null || imageView == null)) {
            this.clear();
            this.targetView = imageView;
            this.targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            try {
                Blurry.Composer blurBuilder = Blurry.with(this.context);
                // The radius and sample size are passed straight to Blurry.
                blurBuilder.radius(25);
                blurBuilder.sampling(3);
                blurBuilder.capture(this.parentView).into(imageView);

            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed capture returns null instead of this, so calls chained after load must
                // handle null.
                return null;
            }

        }

        return this;
    }

    public BlurLoader init(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
        return this;
    }
}
