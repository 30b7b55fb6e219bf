/*
 * Lets the user pick a gallery refresh interval from the gallery_refresh_interval_list strings.
 * onCreate inflates the layout and finds the list and root. onViewsReady builds a
 * SelectableListAdapter, preselects the entry matching the current term, and saves the new term on
 * selection before dismissing. dismiss either returns to a ClockSettingsDialog when nothing was
 * chosen, or closes DialogManager's dialog after a choice.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.SelectableListAdapter;
import com.zensatia.widgetweather.widgets.galleries.GalleryData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryRefreshDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private GalleryData galleryData;

    private ViewGroup rootView;
    private RecyclerView albumTypeList;
    /**
     * Set only by a selection. dismiss reads it to choose which dialog to return to or close.
     */
    private boolean refreshed;
    public GalleryRefreshDialog(@NonNull Context context, GalleryData galleryData) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        // Called in the constructor because window features must be requested before any content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.galleryData = galleryData;
    }

    @Override
    public void onViewsReady() {
        Resources res = context.getResources();
        List<String> itemList = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.gallery_refresh_interval_list)));
        SelectableListAdapter adapter = new SelectableListAdapter(context, itemList);
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int position) {
              // Keeps only the digits and treats them as seconds, so "30 sec" becomes 30 and then
              // 30000 ms. An item with no digits yields "", and parseLong throws
              // NumberFormatException.
              String interval =   item.replaceAll("[^0-9]","");
                galleryData.setTermMillis(Long.parseLong(interval) * 1000l);
                galleryData.save(context);
                refreshed = true;
                dismiss();
            }
        });
        // Uses the same conversion to find the first item equal to the stored term. With no match,
        // selectedIndex stays -1.
        long refreshTerm = galleryData.getTermMillis();
        int selectedIndex = -1;
        for (String item : itemList) {
            String interval =   item.replaceAll("[^0-9]","");
            long term = Long.parseLong(interval) * 1000l;
            if (term == refreshTerm) {
                selectedIndex = itemList.indexOf(item);
                break;
            }
        }
        adapter.setSelectedIndex(selectedIndex, false);
        albumTypeList.setAdapter(adapter);
        albumTypeList.setAnimation(null);

        rootView.setOnClickListener(this);
    }
    @Override
    public void dismiss() {

        // With no selection, a new ClockSettingsDialog is shown if DialogManager's current dialog
        // is one. It is built from that dialog's option listener and galleryData, so the user
        // lands back in settings.
        if (!refreshed) {
            Dialog dialog = DialogManager.getInstance(context).getDialog();
            if (dialog instanceof ClockSettingsDialog) {
                new ClockSettingsDialog(context, galleryData, ((ClockSettingsDialog) dialog).getOptionListener()).show();
            }
        } else {
            DialogManager.getInstance(context).dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any click routed here from a view whose id is not dialog_vg dismisses the dialog.
        if (v.getId() != R.id.dialog_vg) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gallery_refresh_edit);
        rootView = findViewById(R.id.root_vg);
        albumTypeList = findViewById(R.id.album_type_list);
        setupBlur();
    }
}
