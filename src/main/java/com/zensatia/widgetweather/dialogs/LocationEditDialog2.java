/*
 * Shows a small dialog whose title depends on the mode and which displays the current location
 * text. Tapping the selection area opens a LocationSearchDialog in the same mode. When that search
 * dialog is dismissed, its selection flag and its chosen LocationData or ClockLocation are copied
 * into this dialog's fields, and then this dialog dismisses itself. Callers read the outcome
 * through the getters after dismissal. When WidgetUtils.isLocationEnabled returns false, weather
 * mode first calls WidgetUtils.requestCurrentLocation and opens the search only after that
 * callback reports true; clock mode opens the search directly.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zensatia.information.model.LocationData;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.tasks.CompletionCallback;

import app.net.ItemCallback;
import app.util.WidgetUtils;

public class LocationEditDialog2 extends com.zensatia.widgetweather.dialogs.BaseDialog implements View.OnClickListener {

  /**
   * The constructor always overwrites this default.
   */
  private int mode = LocationSearchDialog.MODE_LOCATION;
  /**
   * Used for resources and location requests. Most paths open the search dialog only when this is
   * an Activity that is not finishing.
   */
  private Context context;
  /**
   * Filled in only by a search dialog's dismiss listener; stays null if the dialog is closed by
   * tapping the root.
   */
  private LocationData locationData;
  private String currentLocation;
  /**
   * Copied from the search dialog on its dismissal, so it is true only if a row was picked there.
   */
  private boolean selectionMade;
  private ClockLocation clockLocation;

  private ViewGroup rootLayout;
  private ViewGroup selectLocationArea;

  /**
   * Guards against opening a second search dialog if the completion callback reports true more
   * than once; it is reset to false before each location request.
   */
  private boolean resultShown;
  /**
   * Forwarded only to the search dialog opened after a location request, not to the one opened
   * when location is already enabled.
   */
  private ItemCallback<LocationData> locationCallback;

  /**
   * The mode should be LocationSearchDialog.MODE_CLOCK or MODE_LOCATION; with any other value,
   * onViewsReady leaves the title as the layout sets it.
   */
  public LocationEditDialog2(Context context, int mode, String currentLocation) {
    super(context, android.R.style.Theme_Black_NoTitleBar);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing shows.
    getWindow().setBackgroundDrawable((new ColorDrawable(0)));
    this.context = context;
    this.mode = mode;
    this.currentLocation = currentLocation;
  }

  @Override
  public void onViewsReady() {
    // Relies on rootLayout and selectLocationArea, which onCreate assigns, so this must run after
    // onCreate.
    TextView currentLocationTv = findViewById(R.id.current_loc);
    Resources r = context.getResources();

    TextView title = findViewById(R.id.title);
    switch (mode) {
      case LocationSearchDialog.MODE_CLOCK:
        title.setText(r.getString(R.string.clock_location_title));
        break;

      case LocationSearchDialog.MODE_LOCATION:

        title.setText(r.getString(R.string.weather_location));
        break;
    }

    currentLocationTv.setText(currentLocation);

    rootLayout.setOnClickListener(this);
    selectLocationArea.setOnClickListener(this);
  }

  public ClockLocation getClockLocation() {
    return clockLocation;
  }

  public LocationData getLocationData() {
    return locationData;
  }

  public boolean isSelectionMade() {
    return selectionMade;
  }

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    if (vid == selectLocationArea.getId()) {
      if (!WidgetUtils.isLocationEnabled(context)) {
        resultShown = false;
        switch (mode) {
          case LocationSearchDialog.MODE_LOCATION:
            WidgetUtils.requestCurrentLocation(context, new CompletionCallback() {
              @Override
              public void onComplete(Object result, Error error) {
                // Proceeds only when the result is a Boolean true; the error argument is ignored,
                // and later true results are dropped once resultShown is set.
                if (result instanceof Boolean && (boolean) result && !resultShown) {
                  resultShown = ((boolean) true);
                  // If the context is not a live Activity, the request still completes, but
                  // nothing opens and this dialog stays up.
                  if(context instanceof Activity) {
                    if( !((Activity) context).isFinishing()) {
                      final LocationSearchDialog searchDialog = new LocationSearchDialog(
                          context,
                          LocationSearchDialog.MODE_LOCATION
                          );
                      searchDialog.setLocationCallback(locationCallback);
                      searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                          selectionMade = searchDialog.isSelectionMade();
                          locationData = searchDialog.getSelectedLocation();
                          // Dismissing this dialog only after copying the result lets a dismiss
                          // listener on this dialog read filled-in getters.
                          LocationEditDialog2.this.dismiss();
                        }
                      });
                      searchDialog.show();
                    }
                  }
                }
              }
            });
            break;

          case LocationSearchDialog.MODE_CLOCK:

            // Clock mode needs no position, so it skips the location request and the Activity
            // check.
            final LocationSearchDialog searchDialog = new LocationSearchDialog(context, LocationSearchDialog.MODE_CLOCK);
            searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                selectionMade = searchDialog.isSelectionMade();
                clockLocation = searchDialog.getSelectedClock();
                LocationEditDialog2.this.dismiss();
              }
            });
            searchDialog.show();
            break;
        }
      } else {
        if(context instanceof  Activity){
          if(!((Activity) context).isFinishing()){
            final LocationSearchDialog searchDialog = new LocationSearchDialog(context, mode);
            searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                selectionMade = searchDialog.isSelectionMade();
                // Only the field matching the mode is written; the other keeps whatever value it
                // already had.
                if (mode == LocationSearchDialog.MODE_LOCATION) {
                  locationData = searchDialog.getSelectedLocation();
                } else {
                  clockLocation = searchDialog.getSelectedClock();
                }
                LocationEditDialog2.this.dismiss();
              }
            });
            searchDialog.show();
          }
        }


      }
    } else if (vid == rootLayout.getId()) {
      // Closes without a selection; the result fields keep their previous values.
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, or they return null.
    setContentView(R.layout.dialog_location_edit);
    rootLayout = findViewById(R.id.root_vg);
    selectLocationArea = findViewById(R.id.select_loc_area);
    setupBlur();
  }

  /**
   * Must be called before the selection area is tapped for the callback to reach the search
   * dialog.
   */
  public void setLocationCallback(ItemCallback<LocationData> locationCallback) {
    this.locationCallback = locationCallback;
  }
}
