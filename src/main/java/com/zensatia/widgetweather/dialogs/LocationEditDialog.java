/*
 * Lists the clock's locations for editing through CityListAdapter, which works on the shared
 * ClockData. The constructor snapshots the display names, and dismiss compares them with the
 * current names. That result decides between returning to the clock settings dialog and closing
 * the dialog DialogManager tracks.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.CityListAdapter;
import com.zensatia.widgetweather.widgets.clocks.ClockData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

public class LocationEditDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private ViewGroup rootLayout;
	private RecyclerView cityList;
	private ClockData clockData;
	/**
	 * Display names captured at construction, the baseline for change detection in dismiss.
	 */
	private List<String> originalNames = new ArrayList<>();

	public LocationEditDialog(Context context, ClockData data) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.context = context;
		this.clockData = data;

		originalNames.addAll(clockData.getLocationDisplayNameList(context));
	}

	@Override
	public void onViewsReady() {
		// Views are looked up here rather than in onCreate; this runs from setupBlur after
		// setContentView.
		rootLayout = (ViewGroup)findViewById(R.id.root_vg);
		cityList = (RecyclerView)findViewById(R.id.city_list);

		CityListAdapter cityAdapter = new CityListAdapter(context, clockData);
		cityList.setAdapter(cityAdapter);
		cityList.setAnimation(null);
		rootLayout.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		List<String> nowNames = clockData.getLocationDisplayNameList(context);

		boolean isChanged = false;

		for(int index = 0; index < originalNames.size(); index ++) {

			String original = originalNames.get(index);

			// Positions are compared after trimming, so " Seoul" and "Seoul" count as unchanged;
			// the first difference ends the scan.
			if(!original.trim().equals(nowNames.get(index).trim())) {
				isChanged = true;
				break;
			}
		}

		// Unchanged names reopen settings with the tracked dialog's option listener, while any
		// change closes the tracked dialog.
		if(!isChanged) {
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
		setContentView(R.layout.dialog_clock_location_list);
		setupBlur();
	}
}
