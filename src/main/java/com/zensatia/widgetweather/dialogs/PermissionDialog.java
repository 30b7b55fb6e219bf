/*
 * Lists the permissions a caller wants to explain and lets the user approve or cancel, reporting
 * the choice to a DialogInterface.OnClickListener. Callers chain the add calls and setColors
 * before the dialog is created, because onCreate copies the collected items into the adapter and
 * applies the colours only once. Items live in a map keyed by each permission's localized title,
 * so adding the same permission twice replaces the earlier entry. Rows follow the map's iteration
 * order, not the order they were added in. Approval sends BUTTON_POSITIVE and cancel sends
 * BUTTON_NEGATIVE before the dialog closes.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.PermissionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionDialog extends Dialog implements View.OnClickListener{

    private final Context context;
    /**
     * These are colour resource ids, not colour values; applyColors resolves them through the
     * context's resources.
     */
    private int underlineColor = R.color.s2efaa718;
    private int approvalBackgroundColor = R.color.s2efaa718;
    private int approvalTextColor = R.color.black;
    /**
     * The key is the permission's localized title string, which is also the string stored as
     * PermissionItem.title.
     */
    private final HashMap<String, PermissionItem> items;
    private View contentView;
    private Button approvalButton;
    private Button cancelButton;

    private PermissionAdapter permissionAdapter;
    private RecyclerView permissionList;
    private ScrollView scrollView;
    private DialogInterface.OnClickListener listener;

    public PermissionDialog(Context context, DialogInterface.OnClickListener listener){
        super(context, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        items = new HashMap<>();
        this.listener = listener;
    }

    private void applyColors() {
        // Reads the colour fields when initViews runs, so a setColors call made after creation
        // does not change the buttons already shown.
        findViewById(R.id.btn_approval).setBackgroundColor(context.getResources().getColor(approvalBackgroundColor));
        findViewById(R.id.txt_underline).setBackgroundColor(context.getResources().getColor(underlineColor));
        ((Button)findViewById(R.id.btn_approval)).setTextColor(context.getResources().getColor(approvalTextColor));
    }

    private void initViews() {
        setContentView(R.layout.dialog_permission_list);

        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.btn_cancel);
        approvalButton = findViewById(R.id.btn_approval);
        scrollView = findViewById(R.id.list_scroll);
        permissionList = findViewById(R.id.permission_list);
        permissionList.setLayoutManager(new LinearLayoutManager(context));
        permissionAdapter = new PermissionAdapter(context);
        permissionList.setAdapter(permissionAdapter);

        // Copies the current items into a new list, so permissions added after onCreate are never
        // passed to the adapter.
        permissionAdapter.setPermissions(new ArrayList<>(items.values()));
        // Limit the list height to half of the content height
        if(items!=null && items.size() > 0)
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                    // The post delays this until after layout, so the measured heights are real.
                    // The list keeps its own height unless that is more than half the content. For
                    // example, a 900 px list in 1200 px of content gives min(900, 600) = 600 px,
                    // while a 400 px list stays 400 px. With no items nothing is posted and the
                    // ScrollView keeps its layout height.
                    layoutParams.height = (int)Math.min(permissionList.getMeasuredHeight(), contentView.getMeasuredHeight() * 0.5);
                    scrollView.setLayoutParams(layoutParams);
                    scrollView.computeScroll();
                }
            });

        applyColors();

        cancelButton.setOnClickListener(this);
        approvalButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * True only when the alert-window entry is the single item in the map. It checks which items
     * were added, not their granted flags.
     */
    public boolean isOnlyAlertWindowPending(){
        return (items.size() == 1 &&
                items.containsKey(context.getResources().getString(R.string.str_alert_window)));
    }

    /**
     * Stores the row only when isImportant is true, and keeps the given granted flag on it.
     */
    public PermissionDialog addLocation(boolean isImportant, boolean granted) {
        if(isImportant){
            items.put(context.getResources().getString(R.string.str_location),
                    new PermissionItem(context.getResources().getString(R.string.str_location), context.getResources().getString(R.string.str_location_desc), R.drawable.icon_athrt_1, granted));
        }

        return this;
    }
    /**
     * Unlike the other add methods, this one always stores the notification row as granted.
     */
    public PermissionDialog addNotification(boolean isImportant) {
        if(isImportant){
            items.put(context.getResources().getString(R.string.str_notification),
                    new PermissionItem(context.getResources().getString(R.string.str_notification), context.getResources().getString(R.string.str_notification_desc), R.drawable.icon_athrt_8, true));
        }

        return this;
    }

    public PermissionDialog addAlertWindow(boolean isImportant, boolean granted) {
        if(isImportant){
            items.put(context.getResources().getString(R.string.str_alert_window),
                    new PermissionItem(context.getResources().getString(R.string.str_alert_window), context.getResources().getString(R.string.str_alert_window_desc), R.drawable.icon_athrt_3, granted));
        }

        return this;
    }

    public PermissionDialog addPhoneState(boolean isImportant, boolean granted) {
        if(isImportant){
            items.put(context.getResources().getString(R.string.str_phone_state),
                    new PermissionItem(context.getResources().getString(R.string.str_phone_state), context.getResources().getString(R.string.str_phone_state_desc), R.drawable.icon_athrt_2, granted));
        }

        return this;
    }

    /**
     * The arguments are colour resource ids in the order background, underline, text, which
     * differs from the order of the field assignments below.
     */
    public PermissionDialog setColors(int approvalBackgroundColor, int underlineColor, int approvalTextColor){
        this.underlineColor = underlineColor;
        this.approvalBackgroundColor = approvalBackgroundColor;
        this.approvalTextColor = approvalTextColor;
        return this;
    }

    /**
     * Row data handed to PermissionAdapter. Its public fields are all set in the constructor.
     */
    public class PermissionItem{
        public String title, description;
        public int iconRes;
        public boolean granted;
        public PermissionItem(String title, String description, int iconRes, boolean granted){
            this.title = title;
            this.description = description;
            this.granted = granted;
            this.iconRes = iconRes;
        }
    }
    @Override
    public void onBackPressed() {
        // Both calls end in Dialog.dismiss, because the dismiss override only delegates. The
        // listener is not told about a back press.
        super.dismiss();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == approvalButton.getId()){
            // The listener runs before dismissal. Any exception it throws is printed, and the
            // dialog still closes.
            try {
                if(listener!=null)
                    listener.onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        } else if(id == cancelButton.getId()){
            try {
                if(listener!=null)
                    listener.onClick(PermissionDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();
        }
    }
}
