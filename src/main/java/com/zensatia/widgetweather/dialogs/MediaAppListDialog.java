/*
 * Shows media apps supplied through setApps in a MediaAppAdapter. Choosing a row dismisses the
 * dialog and then reconnects MediaController to that row's app. setApps must be called before
 * onViewsReady, because the list is handed to the adapter only there. Tapping the root closes the
 * dialog without a choice.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.lib.mediacontroller.MediaAppDetails;
import com.zensatia.lib.mediacontroller.MediaController;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.MediaAppAdapter;

import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists media apps. Picking one connects MediaController to it; isAppSelected tells whether
 * a real item was picked.
 */
public class MediaAppListDialog extends BaseDialog implements View.OnClickListener {

  private Context context;
  private ViewGroup rootView;
  private RecyclerView appList;
  /**
   * Stays null unless setApps runs before onViewsReady; a later call does not refresh the adapter.
   */
  private List<MediaAppDetails> apps;
  /**
   * Set only when the adapter reports a non-null app.
   */
  private boolean appSelected = false;

  public MediaAppListDialog(Context context) {
    super(context, android.R.style.Theme_Black_NoTitleBar);
    new ArrayList<>();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable((new ColorDrawable(0)));
    this.context = context;
  }

  @Override
  public void onViewsReady() {
    // The views are bound here rather than in onCreate.
    rootView = findViewById(R.id.root_vg);
    appList = findViewById(R.id.media_app_list);
    MediaAppAdapter adapter;

    appList.setAdapter(adapter =
                           new MediaAppAdapter(context, new ItemCallback<MediaAppDetails>() {

                             @Override
                             public void callback(MediaAppDetails data) {
                               // With null data, appSelected stays false, but disconnect and
                               // connect(data) still run below.
                               if (data != null) {
                                 appSelected = true;
                               }
                               // The dialog closes before MediaController drops its current app
                               // and connects to the chosen one.
                               dismiss();

                               MediaController.getInstance(context).disconnect();
                               MediaController.getInstance(context).connect(data);
                             }
                           }));

    appList.setAnimation(null);

    if (apps != null) {
      // An empty or missing list leaves the adapter with whatever default it has.
      adapter.setApps(apps);
    }

    rootView.setOnClickListener(this);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  /**
   * Delegates to the adapter, so it needs appList, which is bound only in onViewsReady.
   */
  public String getSelectedPackage() {
    return ((MediaAppAdapter) appList.getAdapter()).getSelectedPackage();
  }

  public boolean isAppSelected() {
    return appSelected;
  }

  public void setApps(List<MediaAppDetails> apps) {
    this.apps = apps;
  }

  @Override
  public void onClick(View v) {
    // Taps on dialog_vg are ignored; any other view using this listener closes the dialog.
    if (v.getId() == R.id.dialog_vg) {

    } else {
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_media_app_list);
    setupBlur();
  }
}
