/*
 * Asks whether to remove one widget and deletes its data when the user confirms. The title is
 * built by the widget's category for that widget and set in onViewsReady, after initViews has
 * found the title view. Remove deletes and then closes; cancel or a tap on the root view only
 * closes.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;

public class WidgetDeleteDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ViewGroup rootView;
    private TextView titleText;
    private View cancelView;
    private View removeView;
    private WidgetData widgetData;

    public WidgetDeleteDialog(Context context, WidgetData widgetData) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.widgetData = widgetData;
    }
    private void initViews() {
        setContentView(R.layout.dialog_widget_delete);
        rootView = findViewById(R.id.root_vg);
        titleText = findViewById(R.id.noti_title);
        cancelView = findViewById(R.id.btn_cancel);
        removeView = findViewById(R.id.btn_remove);

        rootView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        setupBlur();
    }

    private void bindTitle() {
        // The category builds the wording, so each category can phrase the prompt for the given
        // widget.
        String title = widgetData.getWidgetType().getWidgetCategory().getWidgetDeleteDialogTitle(context, widgetData);
        titleText.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onViewsReady() {
        bindTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == rootView.getId() || id == cancelView.getId()){
            dismiss();
        } else if(id == removeView.getId()){
            // Deletion runs before dismiss, so the data is already gone when any dismiss handling
            // runs.
            widgetData.delete(context);
            dismiss();
        }
    }
}
