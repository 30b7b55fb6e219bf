/*
 * Shows a yes/no prompt with an optional title and description, and records whether the user chose
 * OK. Text passed to setTitle and setDescription is kept in fields and written to the views at
 * once if they exist. It is written again in onViewsReady, so callers may set text before or after
 * the dialog is created. A click on the root view, cancel or OK closes the dialog, but only OK
 * sets the flag that callers read with isConfirmed after dismissal.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ViewGroup rootView;
    private TextView titleText;
    private TextView cancelButton;
    private TextView okButton;
    private TextView descText;
    /**
     * Becomes true only through the OK button and is never reset, so a value read after dismissal
     * tells whether that button closed the dialog.
     */
    private boolean confirmed = false;
    private final Typeface typeface;
    private String title = "";
    private String description = "";
    /**
     * When true, OK takes the full row weight of 1.0 and cancel is GONE. Otherwise OK gets 0.5 and
     * cancel stays visible beside it.
     */
    private boolean singleButtonMode = false;
    
    public ConfirmDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own shape instead of the
        // theme's black fill.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        typeface = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
    }
    private void initViews() {
        setContentView(R.layout.dialog_confirm);
        rootView = findViewById(R.id.root_vg);
        titleText = findViewById(R.id.noti_title);
        descText = findViewById(R.id.noti_desc);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        rootView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        titleText.setTypeface(typeface);
        descText.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        okButton.setTypeface(typeface);

        if(singleButtonMode){
            ((LinearLayout.LayoutParams)okButton.getLayoutParams()).weight = 1.0f;
            cancelButton.setVisibility(View.GONE);
        } else {
            ((LinearLayout.LayoutParams)okButton.getLayoutParams()).weight = 0.5f;
            cancelButton.setVisibility(View.VISIBLE);
        }
        setupBlur();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onViewsReady() {
        // Re-applies text stored before the views existed. At that time setTitle and
        // setDescription only saved it, because the view fields were still null.
        if(!WidgetUtils.isEmpty(title)){
            setTitle(title);
        }

        if(!WidgetUtils.isEmpty(description)){
            setDescription(description);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public ConfirmDialog setDescription(String description){
        // Empty input is ignored, so an earlier description survives and this call never blanks
        // the text.
        if(WidgetUtils.isEmpty(description))
            return this;

        this.description = description;

        // Before initViews has run the view is null and only the field is updated; onViewsReady
        // writes it to the view later.
        if(descText != null){
            descText.setText(description);
        }
        return this;
    }

    public ConfirmDialog setTitle(String title){
        if(WidgetUtils.isEmpty(title))
            return this;

        this.title = title;
        if(titleText != null){
            titleText.setText(title);
        }
        return this;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Root-view taps and cancel both close without setting confirmed, so isConfirmed reports
        // them as a refusal.
        if(id == rootView.getId() || id == cancelButton.getId()){
            dismiss();
        } else if(id == okButton.getId()){
            confirmed = true;
            dismiss();
        }
    }
}
