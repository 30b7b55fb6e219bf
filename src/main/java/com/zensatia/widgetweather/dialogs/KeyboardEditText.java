/*
 * Edit text that reports keyboard editing state to a single listener. Focus changes and a released
 * back key are both passed on as onEditStateChanged calls.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardEditText extends AppCompatEditText {
	public interface OnKeyboardListener {
		void onEditStateChanged(KeyboardEditText view, boolean focused);
	}

	OnKeyboardListener keyboardListener;

	public KeyboardEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(keyboardListener != null) keyboardListener.onEditStateChanged(KeyboardEditText.this, true);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Checked before the input method handles the key, so the listener hears the back press
		// even when it only closes the keyboard. Only the release counts, so one press notifies
		// once.
		if(event.getKeyCode() ==  KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if(keyboardListener != null) keyboardListener.onEditStateChanged(KeyboardEditText.this, false);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnKeyboardListener(OnKeyboardListener listener) {
		keyboardListener = listener;
	}
}
