/*
 * Confirmation dialog for resetting widget designs. Cancel or a backdrop tap closes it. Reset
 * clears all data in WidgetDataManager, shows a toast, sets the INIT_WIDGET_LIST_DB preference to
 * false and closes.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;
import app.widget.manager.WidgetDataManager;

public class ResetDesignDialog extends BaseDialog implements View.OnClickListener {
	private Context context;

	private ViewGroup rootLayout;
	private View cancelButton;
	private View resetButton;

	public ResetDesignDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.context = context;
	}

	private void initViews() {
		// The layout is set here, from onCreate, before setupBlur looks up the blur view.
		setContentView(R.layout.dialog_widgets_design_reset);
		rootLayout = (ViewGroup) findViewById(R.id.root_vg);
		cancelButton = (View) findViewById(R.id.btn_cancel);
		resetButton = (View) findViewById(R.id.btn_reset);

		rootLayout.setOnClickListener(ResetDesignDialog.this);
		cancelButton.setOnClickListener(ResetDesignDialog.this);
		resetButton.setOnClickListener(ResetDesignDialog.this);

		setupBlur();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The root layout is clickable too, so a backdrop tap acts like cancel.
		if(id == rootLayout.getId() || id == cancelButton.getId()) {
			dismiss();
		} else if (id == resetButton.getId()) {
			WidgetDataManager.getInstance(context).clearAll();
			Toast.makeText(context
					, context.getResources().getString(R.string.toast_reset_widget)
					, Toast.LENGTH_SHORT)
					.show();
			// Set after clearing, so later reads of this flag see false.
			WidgetUtils.putPrefBoolean(context, "INIT_WIDGET_LIST_DB", false);
			dismiss();
		}
	}

	/**
	 * All views are wired in initViews, so nothing is left to do when setupBlur calls this.
	 */
	@Override
	public void onViewsReady() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
