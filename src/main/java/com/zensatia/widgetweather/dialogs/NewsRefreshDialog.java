/*
 * Lets the user pick how long a NewsData widget stays on each headline, and saves it in
 * milliseconds. onViewsReady turns each string of a resource array into milliseconds, both to mark
 * the current value and to store a new pick, so both paths must read the entries the same way. A
 * pick saves and closes at once. dismiss then either reopens the settings dialog or clears
 * DialogManager, as in NewsCategoryDialog.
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
import com.zensatia.widgetweather.widgets.news.NewsData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks how often a news widget moves on to the next headline.
 */
public class NewsRefreshDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private NewsData newsData;

    private ViewGroup rootView;
    private RecyclerView termList;
    /**
     * Set only after a pick is saved; dismiss reads it.
     */
    private boolean refreshed;

    public NewsRefreshDialog(@NonNull Context context, NewsData newsData) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.newsData = newsData;
    }

    @Override
    public void onViewsReady() {
        Resources res = context.getResources();
        // Each entry's digits are read as seconds, e.g. "10초" is stored as 10000 ms.
        List<String> itemList = new ArrayList<>(Arrays.asList(res.getStringArray(R.array.news_refresh_term_list)));
        SelectableListAdapter adapter = new SelectableListAdapter(context, itemList);
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item, int position) {
                // Every entry must hold at least one digit, or parseLong throws.
                newsData.setTermMillis(Long.parseLong(item.replaceAll("[^0-9]", "")) * 1000L);
                newsData.save(context);
                // Set before dismiss, so dismiss takes the clearing branch.
                refreshed = true;
                dismiss();
            }
        });
        // Stays -1 when no entry equals the stored term; if two entries give the same value, the
        // first one wins.
        int selectedIndex = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (Long.parseLong(itemList.get(i).replaceAll("[^0-9]", "")) * 1000L == newsData.getTermMillis()) {
                selectedIndex = i;
                break;
            }
        }
        adapter.setSelectedIndex(selectedIndex, false);
        termList.setAdapter(adapter);
        // Only root_vg gets this listener, so onClick closes the dialog without saving when
        // root_vg is tapped.
        rootView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // Closing without a choice goes back to the settings dialog; after a choice every kept
        // dialog is cleared.
        if (!refreshed) {
            Dialog dialog = DialogManager.getInstance(context).getDialog();
            if (dialog instanceof ClockSettingsDialog) {
                new ClockSettingsDialog(context, newsData, ((ClockSettingsDialog) dialog).getOptionListener()).show();
            }
        } else {
            DialogManager.getInstance(context).dismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.dialog_vg) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_refresh_edit);
        rootView = findViewById(R.id.root_vg);
        termList = findViewById(R.id.term_list);
        setupBlur();
    }
}
