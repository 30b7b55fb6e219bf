/*
 * Lists the clock's configured locations as numbered rows and lets the user replace one through a
 * LocationSearchDialog. The row texts come from clockData's display-name list at construction and
 * are held in cities. When the dialog closes with a selection, updateCity rewrites the same index
 * in clockData's time zone and display-name lists and saves them. The holder then replaces the
 * matching entry in cities and rebinds that row.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.widgets.clocks.ClockData;

import java.util.List;
import java.util.TimeZone;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ClockData clockData;
    /**
     * Row texts shown by the list. Only the dismiss handler changes them, one index at a time.
     */
    private List<String> cities;

    private final String cityPrefix;

    /**
     * One builder is shared by every holder. setData empties it before each use so no text carries
     * over from the previous row.
     */
    private StringBuilder numberBuilder = new StringBuilder();

    public CityListAdapter(Context context, ClockData clockData) {
        this.context = context;
        this.clockData = clockData;
        this.cities = clockData.getLocationDisplayNameList(context);
        cityPrefix = this.context.getResources().getString(R.string.city_location);

        // look up the location of the default time zone once up front
        LocationInfoService.getTimeZoneDatabase(this.context).findByTzid(TimeZone.getDefault().getID());
    }

    /**
     * Replaces the entry at position by a remove followed by an add at the same index, so both
     * lists keep their length and order; position must be a valid index in both. A null location
     * stores a null time zone and an empty name at that index. The name is the English one when
     * the display language equals the english string resource, ignoring case, and the Korean one
     * otherwise. The lists are written back and saved to clockData before the method returns.
     */
    private void updateCity(ClockLocation clockLocation, int position) {
        List<TimeZone> timeZones = clockData.getTimeZoneList();
        List<String> displayNames = clockData.getLocationDisplayNameList(context);

        timeZones.remove(position);
        displayNames.remove(position);

        if (clockLocation == null) {
            timeZones.add(position, null);
            displayNames.add(position, "");
        } else {
            String displayName;
            if (clockData.getLocationDisplayLanguage().equalsIgnoreCase(context.getResources().getString(R.string.english))) {
                displayName = clockLocation.getEnglishDisplayName();
            } else {
                displayName = clockLocation.getKoreanDisplayName();
            }
            timeZones.add(position, clockLocation.getTimeZone());
            displayNames.add(position, displayName);
        }

        clockData.setTimeZoneList(timeZones);
        clockData.setLocationDisplayNameList(context, displayNames);
        clockData.save(context);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
        return new CityViewHolder(view);
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        private TextView numberView;
        private TextView cityView;

        private View dividerView;

        private String city;
        /**
         * Index last bound to this holder. The dismiss handler reads it to know which row to
         * replace.
         */
        private int position = 0;

        public CityViewHolder(View view) {
            super(view);

            rootView = (ViewGroup) view;

            numberView = (TextView) view.findViewById(R.id.numbering_txt);
            cityView = (TextView) view.findViewById(R.id.txt_city);
            dividerView = view.findViewById(R.id.down_divider);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationSearchDialog dialog = new LocationSearchDialog(context, LocationSearchDialog.MODE_CLOCK);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog_) {
                            ClockLocation clockLocation = dialog.getSelectedClock();
                            // Only a dismissal with a selection changes anything. Closing the
                            // dialog any other way leaves the row and the saved data as they were.
                            if (dialog.isSelectionMade()) {
                                updateCity(clockLocation, position);

                                // The saved data keeps the null entry, but the row shows the name
                                // of the location for the device's default time zone in its place.
                                if (clockLocation == null) {
                                    clockLocation = LocationInfoService.getTimeZoneDatabase(context).findByTzid(TimeZone.getDefault().getID());
                                }

                                String displayName;
                                if (clockData.getLocationDisplayLanguage().equalsIgnoreCase(context.getResources().getString(R.string.english))) {
                                    displayName = clockLocation.getEnglishDisplayName();
                                } else {
                                    displayName = clockLocation.getKoreanDisplayName();
                                }

                                // cities is updated apart from clockData, so the row shows the new
                                // name without reading the saved lists again.
                                cities.remove(position);
                                cities.add(position, displayName);
                                // update the UI
                                notifyItemChanged(position);
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }

        public void setData(int position) {
            city = cities.get(position);

            this.position = position;

            // For position 2 the label becomes the city_location string, a space and 3, because
            // numbering starts at 1.
            numberBuilder.delete(0, numberBuilder.length());
            numberView.setText(numberBuilder.append(cityPrefix).append(" "+(position+1)).toString());
            cityView.setText(city);

            // The divider is shown under every row except the last.
            if (position < cities.size() - 1) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
