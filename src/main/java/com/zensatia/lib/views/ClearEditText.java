package com.zensatia.lib.views;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.listener.IntCallback;
import com.zensatia.widgetweather.dialogs.KeyboardEditText;

/**
 * Shows a search icon at the right end, swapped for a clear icon while focused with text. Tapping
 * the icon clears the text or requests focus.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private int cancelDrawableResource;
    private Drawable cancelDrawable;
    private OnFocusChangeListener focusListener;
    private IntCallback backPressListener;
    private Drawable searchDrawable;
    private int searchDrawableResource;
	private OnTouchListener touchListener;

	/**
	 * The tint follows the hint color. Bounds are set to the intrinsic size because
	 * setCompoundDrawables needs explicit bounds.
	 */
	private void updateCancelDrawable() {
        this.cancelDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.getContext(), this.cancelDrawableResource));
        DrawableCompat.setTintList(this.cancelDrawable, getHintTextColors());
        this.cancelDrawable.setBounds(0, 0, this.cancelDrawable.getIntrinsicWidth(), this.cancelDrawable.getIntrinsicHeight());
        this.setClearIconVisible(false);
    }

    private void updateSearchDrawable() {
        this.searchDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.getContext(), this.searchDrawableResource));
        this.searchDrawable.setBounds(0, 0, this.searchDrawable.getIntrinsicWidth(), this.searchDrawable.getIntrinsicHeight());
        this.setClearIconVisible(false);
    }

    /**
     * Both drawables must already exist. The visible flags set here also decide which icon onTouch
     * hit-tests.
     */
    public void setClearIconVisible(boolean paramBoolean) {
        this.cancelDrawable.setVisible(paramBoolean, false);
        this.searchDrawable.setVisible(!paramBoolean, false);
        if (!paramBoolean) {
            this.setCompoundDrawables(null, null, this.searchDrawable, null);
            return;
        } else {
            this.setCompoundDrawables(null, null, this.cancelDrawable, null);
        }
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    /**
     * The clear icon shows only while focused with non-empty text. Losing focus always returns to
     * the search icon.
     */
    public void onFocusChange(View paramView, boolean paramBoolean) {
        boolean bool = true;
        if (paramBoolean) {
            if (this.getText().length() <= 0) {
                bool = false;
            }
			this.setClearIconVisible(bool);
        } else {
        	this.setClearIconVisible(false);
        }
        // setOnFocusChangeListener only stores the listener, so it is forwarded from here.
        if (this.focusListener != null) {
        	this.focusListener.onFocusChange(paramView, paramBoolean);
        }
    }

    public boolean onKeyPreIme(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is back. It is seen before the keyboard handles it, and it still goes on to
        // super.
        if (paramInt == 4 && this.backPressListener != null) {
            this.backPressListener.onResult(paramInt);
        }
        return super.onKeyPreIme(paramInt, paramKeyEvent);
    }

    /**
     * Text changes made while unfocused leave the icon as it is.
     */
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        if (this.isFocused()) {
        	this.setClearIconVisible(paramCharSequence.length() > 0);
        }
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int i = (int) paramMotionEvent.getX();
        // The hit area runs from the icon's left edge to the right. For example, width 300, right
        // padding 16 and icon 24 give x > 260.
        if (this.cancelDrawable.isVisible() && i > this.getWidth() - this.getPaddingRight() - this.cancelDrawable.getIntrinsicWidth()) {
            // Action 1 is up. Down and move inside the icon are still consumed, so the tap never
            // reaches the text field.
            if (paramMotionEvent.getAction() == 1) {
                this.setError(null);
                // Emptying the text makes onTextChanged switch back to the search icon while
                // focused.
                this.setText(null);
            }
			return true;
        } else if (this.searchDrawable.isVisible() && i > this.getWidth() - this.getPaddingRight() - this.searchDrawable.getIntrinsicWidth()) {
            if (paramMotionEvent.getAction() == 1) {
                this.setError(null);
                this.requestFocus();
            }
			return true;
        } else if (this.touchListener != null) {
            return this.touchListener.onTouch(paramView, paramMotionEvent);
        }
		return false;
	}

    public void setCancelDrawableResource(int paramInt) {
        this.cancelDrawableResource = paramInt;
		this.updateCancelDrawable();
    }

    public void setOnBackPressListener(IntCallback paramCallback) {
		this.backPressListener = paramCallback;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener paramOnFocusChangeListener) {
		this.focusListener = paramOnFocusChangeListener;
    }

    public void setOnKeyboardListener(KeyboardEditText.OnKeyboardListener paramOnKeyboardListener) {
    }

    public void setOnTouchListener(OnTouchListener paramOnTouchListener) {
		this.touchListener = paramOnTouchListener;
    }

    public void setSearchDrawableResource(int paramInt) {
        this.searchDrawableResource = paramInt;
		this.updateSearchDrawable();
    }

    protected ClearEditText() {
        super(null);
    }
}
