/*
 * Lists the saved locations, with the device's current location first, or a search result list,
 * and records the one the user taps. loadLocations asks LocationRepository for the current
 * location and, in its callback, builds allLocations from it plus the recent locations, then runs
 * the caller's Runnable. getItemCount reads shownLocations, which only that callback or
 * applySearch assign, so one of them must run before the list is shown. Each row fills in a
 * missing display name, shows local time or the header, loads current weather, and on tap saves
 * the location through saveLocation.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.WeatherManager;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.LocationDataArray;
import com.zensatia.information.model.WeatherCallback;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.DialogHelper;

import app.net.ItemCallback;
import app.util.LogUtils;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;
import quizapi.TimeZoneFinder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, shownLocations is the search result: no row is treated as the current location,
     * delete buttons are hidden, and tapping a row also adds it to the recent list.
     */
    private boolean searchMode = false; // if it is search result
    private String headerText = "";

    private LocationDataArray shownLocations;
    private LocationDataArray allLocations; // contains locations with current location at 0 index
    private LocationDataArray searchResults;
    private Context context;
    private final LocationSelectListener listener;
    private ItemCallback<LocationData> removeCallback;
    private ItemCallback<LocationData> locationCallback;
    private LocationRepository locationService;

    /**
     * Always stores l as the selected location and passes it to locationCallback; only in search
     * mode is the event logged and l added to the recent locations.
     */
    private void saveLocation(LocationData l) {
        if (searchMode) {
            // iff new location is saved then only log
            WApplication.sendEvent(context, "Weather_Add_a_location_page", "Intent", null);
            locationService.addRecentLocation(l);
        }
        locationService.saveSelectedLocation(l);
        if (locationCallback != null) locationCallback.callback(l);
    }

    public LocationAdapter(Context context, final LocationSelectListener listener) {
        this.context = context;
        this.listener = listener;
        locationService = LocationRepository.getInstance(context);
        // set default header text
        headerText = this.context.getResources().getString(R.string.str_always_current_location);
    }

    public interface LocationSelectListener {
        void onLocationSelected(LocationData loc);
    }

    @Override
    public int getItemCount() {
        return shownLocations.dataArray.size();
    }

    /**
     * Delete buttons show only outside search mode, so pos indexes allLocations with the current
     * location at 0. The remove callback gets the row before it goes, with any exception printed
     * and ignored. Example: rows [current, A, B] with pos 1 become [current, B], and [B] is saved
     * as the recent list.
     */
    public void removeLocation(int pos) {
        try {
            if (removeCallback != null) {
                // notify to listener, item is removed
                removeCallback.callback(shownLocations.dataArray.get(pos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shownLocations.dataArray.remove(pos);
        // Save new positions
        // We need to omit very first element
        LocationDataArray array = new LocationDataArray();
        for (LocationData d : shownLocations.dataArray) {
            array.dataArray.add(d);
        }

        // Row 0 is the current location, which is not part of the recent list, so it is dropped
        // before saving.
        array.dataArray.remove(0);
        locationService.saveRecentLocations(array);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder vh = (LocationViewHolder) holder;
        vh.setData(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.w_local_list_item, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * An empty key restores allLocations; any other key shows the given result and turns search
     * mode on. Either way every row is rebound.
     */
    public void applySearch(String key, LocationDataArray result) {
        if (WidgetUtils.isEmpty(key)) {
            searchMode = false;
            shownLocations = allLocations;
        } else {
            searchMode = true;
            searchResults = result;
            shownLocations = result;
        }

        notifyDataSetChanged();

    }

    /**
     * Builds a fresh allLocations each call: whatever the repository delivers as the current
     * location goes first, then recent entries, skipping null ones and those without a display
     * name.
     */
    public void loadLocations(final Runnable cb) {
        allLocations = new LocationDataArray();
        locationService.fetchCurrentLocation(new ItemCallback<LocationData>() {
            @Override
            public void callback(LocationData location) {
                allLocations.dataArray.add(location);
                LocationDataArray recent = locationService.loadRecentLocations();
                if (recent != null) {
                    for (LocationData l : recent.dataArray) {
                        if (l != null) {
                            if (!WidgetUtils.isEmpty(l.displayName)) {
                                allLocations.dataArray.add(l);
                            }
                        }
                    }
                }
                shownLocations = allLocations;
                cb.run();
            }
        });
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private ImageView iconView;
        private View itemView;
        private ImageView deleteButton;
        private TextView temperatureText;
        public ViewGroup cardView;

        private WeatherManager weatherService;
        public LocationData location = new LocationData();
        /**
         * Last bound position, read by the delete dialog so it removes the row this holder shows
         * now.
         */
        private int position = 0;


        public LocationViewHolder(View view) {
            super(view);
            weatherService = WeatherManager.getInstance(context);
            new Handler();
            itemView = view;
            cardView = view.findViewById(R.id.cardView);
            nameText = view.findViewById(R.id.txt_location);
            timeText = view.findViewById(R.id.txt_time);
            iconView = view.findViewById(R.id.w_icon);
            deleteButton = view.findViewById(R.id.image_btn);
            temperatureText = view.findViewById(R.id.w_temp);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal happens only on the positive button; any button dismisses the
                    // dialog.
                    DialogHelper.getInstance().createCheckApiDialog(context,
                            R.string.str_delete_confirm_title,
                            R.string.str_delete_confirm_desc,
                            R.string.str_ok,
                            R.string.str_cancel,
                            true,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        removeLocation(position);
                                    }
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                    LogUtils.log("Confirm popup " );

                }
            });
        }

        public void setData(final int position) {

            try {
                // To avoid crash when recovering from background
                location = shownLocations.dataArray.get(position);
            } catch (Exception e) {
                return;
            }

            this.position = position;
            // Reset to VISIBLE on every bind because holders are recycled, then hidden again for
            // row 0 outside search mode and for all search rows.
            deleteButton.setVisibility(View.VISIBLE);
            if (position == 0 || searchMode) {
                // Disable delete if search mode or location is current location
                deleteButton.setVisibility(View.GONE);
            }
            LocationData loc = this.location;
            if (loc == null) return;
            // Need to update display name
            if(loc.displayName == null || loc.displayName.length() == 0) {
                if(loc.country == null) {
                    loc.country = "";
                }
                if(loc.locality == null) {
                    loc.locality = "";
                }
                if(loc.admin_area == null) {
                    loc.admin_area = "";
                }
                if(loc.sub_locality == null) {
                    loc.sub_locality = "";
                }

                // Builds "country, admin_area, locality, sub_locality", leaving out the country
                // for Korean locations and skipping the separator after an empty part. Example:
                // country X, admin_area Y, locality Z and an empty sub_locality give "X, Y, Z, ",
                // trimmed to "X, Y, Z," and then stripped to "X, Y, Z". If every part is empty the
                // name becomes "Unknown location". Missing fields are set to "" and the result is
                // written back into the LocationData, so later binds reuse it.
                String displayName = "";
                if (!WeatherUi.isKoreaLocation(loc.country)) {
                    displayName = loc.country;
                    if (displayName.length() > 0) {
                        displayName += ", ";
                    }
                }

                displayName += loc.admin_area;

                if(loc.admin_area.length() > 0) {
                    displayName += ", ";
                }
                displayName += loc.locality;


                if(loc.locality.length() > 0) {
                    displayName += ", ";
                }

                displayName += loc.sub_locality;
                displayName = displayName.trim();
                if(!WidgetUtils.isEmpty(displayName)) {
                    // Repeats until the last character is not a comma, so several trailing commas
                    // are all removed.
                    while (displayName.charAt(displayName.length() - 1) == ',') {
                        // Remove `,` from end
                        displayName = displayName.substring(0, displayName.length() - 1);
                    }
                    loc.displayName = displayName;

                } else {
                    loc.displayName =  "Unknown location";
                }

            }
            // Same as searchMode || position != 0: these rows show the name and the current date
            // and time at the location, medium date plus short time, in the time zone
            // TimeZoneFinder picks from its latitude and longitude.
            if (searchMode || (!searchMode && position != 0)) {
                DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);

                String tzId = TimeZoneFinder.getTimeZoneId(loc.lat, loc.lng);
                dateFormat.setTimeZone(TimeZone.getTimeZone(tzId));
                String text = dateFormat.format(new Date());
                nameText.setText(loc.displayName);
                timeText.setText(text);
            } else {

                // The current-location row puts headerText in the name line and the place name in
                // the time line.
                nameText.setText(headerText);
                this.timeText.setText(loc.displayName);
            }

            // Adjust icon size
            int iconSize = (int) WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 10.82, 'x'));
            deleteButton.getLayoutParams().width = iconSize;
            deleteButton.getLayoutParams().height = iconSize;
            // Requests weather for this location on every bind; a response missing any field along
            // the path leaves temperature and icon as they were, because the exception is ignored.
            weatherService.loadWeather(new WeatherCallback() {
                @Override
                public void callback(WeatherResponse response) {
                    try {
                        temperatureText.setText(response.data.weather.current_fcst.getTemp(context) + WeatherUi.getTempUnitSymbol(context));
                        WeatherUi.setWeatherIconSmall(iconView, response.data.weather.current_fcst.status);
                    } catch (Exception e) {
                    }
                }
            }, this.location, false, 1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveLocation(LocationViewHolder.this.location);
                    if (listener != null) {
                        // Tapping the current-location row reports null to the listener, while
                        // saveLocation has still stored the row's data.
                        if (!searchMode && position == 0) {
                            listener.onLocationSelected(null);
                        } else {
                            listener.onLocationSelected(LocationViewHolder.this.location);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebinds all rows so row 0 picks up the new header.
     */
    public void setHeaderText(String text) {
        this.headerText = text;
        notifyDataSetChanged();
    }

    public void setRemoveCallback(ItemCallback<LocationData> callback) {
        this.removeCallback = callback;
    }

    /** Told of each location the user picks. */
    public void setLocationCallback(ItemCallback<LocationData> callback) {
        this.locationCallback = callback;
    }
}
