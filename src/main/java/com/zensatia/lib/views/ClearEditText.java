/*
 * Text field with one right-side icon that switches between a search icon and a clear icon. Focus,
 * edits and taps decide which icon shows, and each drawable's visible flag records the current
 * mode for onTouch to test. Outside focus and touch listeners are stored and called from this
 * class's own handlers after the icon logic runs.
 */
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

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private int cancelDrawableResource;
    private Drawable cancelDrawable;
    private OnFocusChangeListener focusListener;
    private IntCallback backPressListener;
    private Drawable searchDrawable;
    private int searchDrawableResource;
	private OnTouchListener touchListener;

	private void updateCancelDrawable() {
        this.cancelDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.getContext(), this.cancelDrawableResource));
        // Only the clear icon is tinted, with the hint text colors; the search icon keeps its own
        // colors.
        DrawableCompat.setTintList(this.cancelDrawable, getHintTextColors());
        // setCompoundDrawables draws nothing without bounds, so each icon is given its intrinsic
        // size.
        this.cancelDrawable.setBounds(0, 0, this.cancelDrawable.getIntrinsicWidth(), this.cancelDrawable.getIntrinsicHeight());
        this.setClearIconVisible(false);
    }

    private void updateSearchDrawable() {
        this.searchDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this.getContext(), this.searchDrawableResource));
        this.searchDrawable.setBounds(0, 0, this.searchDrawable.getIntrinsicWidth(), this.searchDrawable.getIntrinsicHeight());
        this.setClearIconVisible(false);
    }

    /**
     * Both icons must already be loaded through their resource setters, as this updates each one.
     */
    public void setClearIconVisible(boolean visible) {
        this.cancelDrawable.setVisible(visible, false);
        this.searchDrawable.setVisible(!visible, false);
        if (!visible) {
            this.setCompoundDrawables(null, null, this.searchDrawable, null);
        } else {
            this.setCompoundDrawables(null, null, this.cancelDrawable, null);
        }
    }

    public void afterTextChanged(Editable text) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * A focused field shows the clear icon only when it holds text; an empty focused field or a
     * field losing focus shows the search icon.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        boolean hasText = true;
        if (hasFocus) {
            if (this.getText().length() <= 0) {
                hasText = false;
            }
			this.setClearIconVisible(hasText);
        } else {
        	this.setClearIconVisible(false);
        }
        // The outside listener is called after the icon is updated.
        if (this.focusListener != null) {
        	this.focusListener.onFocusChange(view, hasFocus);
        }
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is seen before the keyboard handles it, and it still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.backPressListener != null) {
            this.backPressListener.onResult(keyCode);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Runs on every edit; while unfocused the icon stays as focus handling left it.
     */
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if (this.isFocused()) {
        	this.setClearIconVisible(text.length() > 0);
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        // The hit zone runs from the icon's left edge to the view's right edge, padding included;
        // with width 400, right padding 16 and a 48 wide icon, any x above 336 hits.
        if (this.cancelDrawable.isVisible() && x > this.getWidth() - this.getPaddingRight() - this.cancelDrawable.getIntrinsicWidth()) {
            // Down and move inside the icon are still consumed, so the tap never reaches the text
            // field.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.setError(null);
                // Clearing the text triggers onTextChanged, which switches back to the search icon
                // while focused.
                this.setText(null);
            }
			return true;
        } else if (this.searchDrawable.isVisible() && x > this.getWidth() - this.getPaddingRight() - this.searchDrawable.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.setError(null);
                // Taking focus runs onFocusChange, which picks the icon from the current text.
                this.requestFocus();
            }
			return true;
        } else if (this.touchListener != null) {
            // Touches outside the icons go to the outside listener; with none set they are not
            // consumed.
            return this.touchListener.onTouch(view, event);
        }
		return false;
	}

    public void setCancelDrawableResource(int resId) {
        this.cancelDrawableResource = resId;
		this.updateCancelDrawable();
    }

    public void setOnBackPressListener(IntCallback listener) {
		this.backPressListener = listener;
    }

    /**
     * The listener is kept here instead of being handed to View, so it is only reached through
     * onFocusChange.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.focusListener = listener;
    }

    public void setOnKeyboardListener(KeyboardEditText.OnKeyboardListener listener) {
    }

    /**
     * Stored rather than passed to View; onTouch forwards to it for touches that miss both icons.
     */
    public void setOnTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
    }

    public void setSearchDrawableResource(int resId) {
        this.searchDrawableResource = resId;
		this.updateSearchDrawable();
    }

    protected ClearEditText() {
        super(null);
    }
}
