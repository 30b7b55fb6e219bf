/*
 * Lets the user choose which news categories a NewsData widget shows, and saves that choice into
 * it. onCreate finds the views, and onViewsReady gives CategoryAdapter the category list with the
 * current choice. OK copies the adapter's choice back into the NewsData. Closing without a save
 * reopens the ClockSettingsDialog held by DialogManager; closing after a save clears DialogManager
 * instead.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.CategoryAdapter;
import com.zensatia.widgetweather.widgets.news.NewsData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the news categories a widget shows: every category of the last news list as a chip of
 * CategoryAdapter, on when the widget already shows it. At least one stays chosen.
 */
public class NewsCategoryDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private NewsData newsData;

    private ViewGroup rootView;
    private RecyclerView categoryList;
    private CategoryAdapter adapter;
    /**
     * Only a successful OK sets this; dismiss reads it to choose between going back to settings
     * and closing everything.
     */
    private boolean changed;

    public NewsCategoryDialog(@NonNull Context context, NewsData newsData) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.newsData = newsData;
    }

    @Override
    public void onViewsReady() {
        List<String> selected = newsData.getSelectedCategoryList();
        // Copied, so the additions below leave the repository's list alone.
        List<String> categories = new ArrayList<>(NewsPickRepository.getInstance(context).getAllCategories());
        for (String category : selected) {
            // Keeps chosen categories that the last news list no longer has, so they still show as
            // on and can be turned off.
            if (!categories.contains(category)) categories.add(category);
        }
        // A copy, since the adapter toggles the list it is given in place and OK may not come.
        adapter = new CategoryAdapter(context, categories, new ArrayList<>(selected));
        categoryList.setLayoutManager(new FlexboxLayoutManager(context));
        categoryList.setAdapter(adapter);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (!changed) {
            Dialog dialog = DialogManager.getInstance(context).getDialog();
            if (dialog instanceof ClockSettingsDialog) {
                // Opens a new settings dialog for the same widget, reusing the open one's option
                // listener.
                new ClockSettingsDialog(context, newsData, ((ClockSettingsDialog) dialog).getOptionListener()).show();
            }
        } else {
            DialogManager.getInstance(context).dismiss();
        }
        // Runs on both paths, after the DialogManager step.
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            List<String> chosen = new ArrayList<>(adapter.getSelectedCategories());
            // With nothing chosen, OK does nothing and the dialog stays open, which keeps at least
            // one category chosen.
            if (chosen.isEmpty()) return;
            newsData.setSelectedCategoryList(chosen);
            newsData.save(context);
            // Must be set before dismiss, which reads it.
            changed = true;
            dismiss();
        } else if (v.getId() != R.id.dialog_vg) {
            // Only btn_ok and root_vg have this listener, so this branch is a tap on root_vg,
            // which closes without saving.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_category_edit);
        rootView = findViewById(R.id.root_vg);
        categoryList = findViewById(R.id.category_list);
        setupBlur();
    }
}
