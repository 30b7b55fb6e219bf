/*
 * Styles the standard preference checkbox. After the parent class binds the row, it swaps the
 * checkbox's button image for an app drawable and gives the checkbox a transparent background.
 */
package com.zensatia.widgetweather.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.zensatia.widgetweather.R;

public class MyCheckBoxPreference extends CheckBoxPreference {

	public MyCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
        // The parent binding runs first, so the styling below is applied after it and is not
        // overwritten during this bind.
        super.onBindViewHolder(holder);
        View view = holder.itemView;

		CheckBox cb = view.findViewById(android.R.id.checkbox);
		cb.setButtonDrawable(R.drawable.icon_check_selector);

		int color = getContext().getResources().getColor(R.color.transparent);
        cb.setBackgroundColor(color);
	}

}
