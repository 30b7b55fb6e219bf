/*
 * Image view that tells one listener whenever its image or background is replaced through the
 * overridden setters. It also keeps the last bitmap passed to setImageBitmap so that bitmap can be
 * recycled later.
 */
package com.zensatia.lib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurTargetImageView extends AppCompatImageView {

	private ImageChangeListener imageChangeListener;
	/**
	 * Only setImageBitmap updates this, so after setImageDrawable it may no longer be the bitmap
	 * on screen.
	 */
	private Bitmap bitmap;

	public BlurTargetImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public interface ImageChangeListener {
		void onImageChanged(ImageView imageView);
	}

	/**
	 * Recycles the kept bitmap and forgets it; calling again does nothing.
	 */
	public void recycleBitmap() {
	    if (bitmap != null) {
	        bitmap.recycle();
        }
	    bitmap = null;
    }

	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if (null != this.imageChangeListener) {
			this.imageChangeListener.onImageChanged(this);
		}
	}

	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (null != this.imageChangeListener) {
			this.imageChangeListener.onImageChanged(this);
		}
	}

	public void setImageBitmap(Bitmap newBitmap) {
		super.setImageBitmap(newBitmap);
        this.bitmap = newBitmap;
		if (null != this.imageChangeListener) {
			this.imageChangeListener.onImageChanged(this);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (null != this.imageChangeListener) {
			this.imageChangeListener.onImageChanged(this);
		}
	}

	/**
	 * Only one listener is kept; passing null stops the notifications.
	 */
	public void setOnImageChangeListener(ImageChangeListener listener) {
		this.imageChangeListener = listener;
	}

}
