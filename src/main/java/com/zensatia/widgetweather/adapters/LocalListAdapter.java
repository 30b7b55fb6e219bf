/*
 * Lists time zone locations, switching between a persisted list of recent picks and the results of
 * a keyword search. Recent picks are stored as JSON in the "RECENT_CLOCK_LOCATION" preference.
 * When none are stored, the list is seeded with the location for the device's default time zone,
 * which then holds index 0. displayedLocations points at whichever list is on screen, and
 * searching records which one it is; binding, deleting and clicks all read that flag. A click
 * reports the chosen location to the listener and, during a search, appends it to the recent list.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.DialogHelper;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.ClockLocationArray;

import app.util.LogUtils;
import app.util.WidgetUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LocalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ClockLocationArray allLocations;
    private ClockLocationArray recentLocations;
    /**
     * Refers to recentLocations or searchResults rather than a copy, so changes made through it
     * change that list.
     */
    private ClockLocationArray displayedLocations;
    private ClockLocationArray searchResults;
    private boolean searching = false;
    private final OnLocationSelectedListener listener;
    /**
     * Shown as the title of the first recent row. setCurrentLabel replaces it and rebinds
     * everything.
     */
    private String currentLabel = "";

    public interface OnLocationSelectedListener {
        void onLocationSelected(ClockLocation clockLocation);
    }

    public LocalListAdapter(Context context, OnLocationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        currentLabel = context.getResources().getString(R.string.str_always_current_location);

        loadRecentLocations();

        allLocations = LocationInfoService.getTimeZoneDatabase(this.context).getClockLocations();
        displayedLocations = recentLocations;
    }

    /**
     * Appends without checking for an equal entry, then rewrites the whole recent list to
     * preferences.
     */
    private void saveRecentLocation(ClockLocation newLoc) {
        recentLocations.dataArray.add(newLoc);

        Gson gson_ = new GsonBuilder().create();
        String json_ = gson_.toJson(recentLocations);
        WidgetUtils.putPrefString(context, "RECENT_CLOCK_LOCATION", json_);
    }

    /**
     * An empty keyword ends the search and brings back the recent list; the results are then
     * ignored.
     */
    private void applySearchResults(String keyword, ClockLocationArray results) {
        if (WidgetUtils.isEmpty(keyword)) {
            searching = false;
            displayedLocations = recentLocations;
        } else {
            searching = true;
            searchResults = results;
            displayedLocations = searchResults;
        }
        // update the UI
        notifyDataSetChanged();
    }

    /**
     * Only picks made from search results are added to the recent list. Clicking a recent row does
     * not add it again.
     */
    private void recordRecentIfSearching(ClockLocation newLoc) {
        if (searching) {
            saveRecentLocation(newLoc);
        }
    }

    /**
     * Gson returns null for an empty string, which is what is read when nothing has been saved
     * yet, so a fresh list is made. An empty list is then seeded with the default time zone's
     * location and saved at once.
     */
    private void loadRecentLocations() {
        String json = WidgetUtils.getPrefString(context, "RECENT_CLOCK_LOCATION", "");
        Gson gson = new GsonBuilder().create();
        recentLocations = gson.fromJson(json, ClockLocationArray.class);

        if (recentLocations == null) {
            recentLocations = new ClockLocationArray();
        }

        if (recentLocations.dataArray.size() == 0) {
            TimeZone timeZone = TimeZone.getDefault();
            LocationInfoService service = LocationInfoService.getTimeZoneDatabase(context);
            ClockLocation loc = service.findByTzid(timeZone.getID());
            saveRecentLocation(loc);
        }
    }

    private void saveRecentLocations() {
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(recentLocations);
        WidgetUtils.putPrefString(context, "RECENT_CLOCK_LOCATION", json);
    }

    @Override
    public int getItemCount() {
        return displayedLocations.dataArray.size();
    }

    /**
     * Removes the row from the displayed list and then saves recentLocations. The delete button is
     * hidden at index 0 and while searching, so from the UI this runs only on the recent list and
     * never on its first entry.
     */
    public void deleteLocation(int position) {
        displayedLocations.dataArray.remove(position);

        ClockLocationArray newArray = new ClockLocationArray();

        for (ClockLocation loc : displayedLocations.dataArray) {
            newArray.dataArray.add(loc);
        }

        newArray.dataArray.remove(0);

        saveRecentLocations();
        // update the UI
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When the first displayed entry is null or has an empty long name, every bind position is
        // shifted up by one so that entry is skipped; e.g. row 0 shows entry 1.
        if (displayedLocations.dataArray.get(0) != null && !WidgetUtils.isEmpty(displayedLocations.dataArray.get(0).getLongDisplayName())) {
            // do nothing
        } else {
            position = position + 1;
        }

        if (holder instanceof LocalViewHolder) {
            LocalViewHolder localHolder = (LocalViewHolder) holder;

            localHolder.setData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_list_item, parent, false);
        return new LocalViewHolder(view);
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public ViewGroup cardView;
        private TextView locationText;
        private TextView timeText;
        private ImageView actionButton;
        /**
         * Entry index this holder showed last, read by the delete confirmation.
         */
        private int position = 0;

        private ClockLocation currentLocation = new ClockLocation();

        public LocalViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            cardView = (ViewGroup) rootView.findViewById(R.id.cardView);
            locationText = (TextView) rootView.findViewById(R.id.txt_location);
            timeText = (TextView) rootView.findViewById(R.id.txt_time);
            actionButton = (ImageView) rootView.findViewById(R.id.image_btn);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.getInstance().createCheckApiDialog(context, R.string.str_delete_confirm_title, R.string.str_delete_confirm_desc, R.string.str_ok, R.string.str_cancel, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button deletes, and any button dismisses
                                    // the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // delete location
                                        deleteLocation(position);
                                    }
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface di) {
                                }
                            });

                    LogUtils.log("Confirm popup ");
                }
            });
        }

        public void setData(int position) {
            currentLocation = displayedLocations.dataArray.get(position);
            this.position = position;

            // A null entry, or one without a long name, stops the bind before any view is set.
            if (currentLocation == null) {
                return;
            }

            if (currentLocation.getLongDisplayName() == null || currentLocation.getLongDisplayName().length() == 0) return;

            actionButton.setVisibility(View.VISIBLE);

            // Deleting is offered only for recent rows after the first.
            if (position == 0 || searching) {
                actionButton.setVisibility(View.GONE);
            }

            // set the current time for each
            DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // The short date and time are formatted in the entry's own time zone, so each row
            // shows the local time at that place.
            sdf.setTimeZone(currentLocation.getTimeZone());

            String time = sdf.format(new Date());

            // The first recent row shows the label as its title and the place name underneath
            // instead of a time.
            if (!searching && position == 0) {
                locationText.setText(currentLabel);
                timeText.setText(currentLocation.getLongDisplayName());
            } else {
                locationText.setText(currentLocation.getLongDisplayName());
                timeText.setText(time);
            }

            int iconW = (int) WidgetUtils.dipToPxFloat(context, WidgetUtils.getScreenDimensionDpSafe(context, 10.82, 'x'));
            actionButton.getLayoutParams().width = iconW;
            actionButton.getLayoutParams().height = iconW;

            // The handler is replaced on each bind so it reads the entry and index this holder
            // shows now.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordRecentIfSearching(currentLocation);

                    // The first recent row reports null rather than its stored entry. Search
                    // results and the other recent rows report the entry itself.
                    if (searching || position != 0) {
                        listener.onLocationSelected(currentLocation);
                    } else {
                        listener.onLocationSelected(null);
                    }
                }
            });
        }
    }

    /**
     * Matching is case-insensitive after trimming. The keyword is split on single spaces, and an
     * entry matches only when its ref contains every token. For "new york", both "new" and "york"
     * must appear. With a double space, the empty token raises the required count but never
     * counts, so nothing matches. Matches are added as clones, and an empty keyword skips the
     * scan.
     */
    public void search(String tempKeyword) {
        ClockLocationArray result = new ClockLocationArray();
        String keyword = tempKeyword.trim().toLowerCase();

        if (keyword.length() != 0) {
            if (allLocations != null && allLocations.dataArray != null) {
                for (int i = 0; i < allLocations.dataArray.size(); i++) {
                    String[] texts = keyword.split(" ");
                    int cnt = 0;

                    for (String txt : texts) {
                        if (txt.length() > 0 && allLocations.dataArray.get(i).getRef().toLowerCase().contains(txt)) cnt++;
                    }
                    if (cnt >= texts.length) result.dataArray.add(allLocations.dataArray.get(i).clone());
                }
            }
        }

        applySearchResults(keyword, result);
    }

    public void setCurrentLabel(String current) {
        currentLabel = current;
        notifyDataSetChanged();
    }
}
