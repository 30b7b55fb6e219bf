/*
 * Lets the user choose the language for clock location names from the language_list array. The
 * stored language, or a default from the device locale, is highlighted. Picking a row saves it
 * into ClockData and closes the dialog. Closing without a change returns to the clock settings
 * dialog, while a saved change closes the dialog DialogManager tracks.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.SelectableListAdapter;
import com.zensatia.widgetweather.widgets.clocks.ClockData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocationLanguageDialog extends BaseDialog
		implements View.OnClickListener {
	private Context context;
	private ViewGroup rootLayout;
	private RecyclerView languageList;
	private ClockData clockData;
	private boolean changed;

	public LocationLanguageDialog(Context context, ClockData data) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.context = context;
		this.clockData = data;
	}

	@Override
	public void onViewsReady() {
		Resources resources = context.getResources();
		final List<String> elements = new ArrayList<>(Arrays.asList(
				resources.getStringArray(R.array.language_list)));

		final SelectableListAdapter adapter = new SelectableListAdapter(context, elements);

		adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String name, int index) {
				// Reads from the same list the adapter shows, so the index maps straight to the
				// tapped label.
				clockData.setLocationDisplayLanguage(context, elements.get(index));
				clockData.save(context);
				changed = true;
				dismiss();
			}
		});

		String storeLanguage = clockData.getLocationDisplayLanguage();

		// With nothing stored, a device whose locale language is "ko" defaults to the korean
		// string and every other device to english.
		if(storeLanguage == null) {
			boolean isKoreanDevice = Locale.getDefault().getLanguage().equals("ko");

			if(isKoreanDevice) {
				storeLanguage = context.getResources().getString(R.string.korean);
			} else {
				storeLanguage = context.getResources().getString(R.string.english);
			}
		}

		int selection = 0;

		// The match ignores case, e.g. a stored "ENGLISH" selects "English"; the last match wins,
		// and with no match row 0 stays selected.
		for(String ele : elements) {
			if(storeLanguage.equalsIgnoreCase(ele)) {
				selection = elements.indexOf(ele);
			}
		}

		adapter.setSelectedIndex(selection, false);

		languageList.setAdapter(adapter);
		languageList.setAnimation(null);

		rootLayout.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		// Without a saved change the user returns to settings with the tracked dialog's option
		// listener; otherwise the tracked dialog is closed.
		if(!changed) {
			Dialog dialog = DialogManager.getInstance(context).getDialog();

			if(dialog instanceof ClockSettingsDialog) {
				new ClockSettingsDialog(context, clockData
						, ((ClockSettingsDialog)dialog).getOptionListener()).show();
			}

		} else {
			DialogManager.getInstance(context).dismiss();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() != R.id.dialog_vg) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city_language_edit);

		rootLayout = (ViewGroup) findViewById(R.id.root_vg);
		// Inside this layout the language list uses the album_type_list id.
		languageList = (RecyclerView) findViewById(R.id.album_type_list);

		setupBlur();
	}
}
