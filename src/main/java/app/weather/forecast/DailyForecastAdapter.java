/*
 * Shows the long-range forecast as one 60x231dp column per day, in the order of the response's
 * long_fcst list. The constructor copies that list and builds a weekday formatter in the
 * response's first timezone. onBindViewHolder then fills in the max and min temperature, a label,
 * and the morning and afternoon icons. Position 0 is labelled as today and highlighted. Every
 * other label is computed from the device clock plus the position in days, not from the model, so
 * the labels match the data only when the list starts with today and holds one entry per day.
 */
package app.weather.forecast;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.DailyForecastViewHolder> {

    private String TAG = "DailyForecastAdapter";
    private Context context;
    /**
     * Own copy of long_fcst. Its size is the item count, and index i binds to position i.
     */
    private List<WeatherModel> models;
    private SimpleDateFormat dayFormat;
    private TimeZone timeZone;


    public DailyForecastAdapter(Context context, WeatherResponse weatherResponse) {
        this.context = context;
        LocationRepository.getInstance(context);

        models = new ArrayList<>();

        // long_fcst must be non-null here, or the constructor throws.
        for(WeatherModel it : weatherResponse.data.weather.long_fcst) {

            models.add(it);
        }

        // Only the first timezone entry is used. With no timezone, days follow the device zone.
        List<String> timezone = weatherResponse.data.timezone;
        // EEE gives the abbreviated weekday name in the default locale.
        dayFormat = new SimpleDateFormat("EEE");
        if(timezone != null) {
            timeZone = TimeZone.getTimeZone(timezone.get(0));
            dayFormat.setTimeZone(timeZone);
        }


    }

    public class DailyForecastViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mainLayout;
        private LinearLayout pos1Layout;
        private LinearLayout dailyLayout;

        private TextView minValue;
        private TextView maxValue;

        private ImageView statusPm;
        private ImageView statusAm;

        private TextView dateInfo;


        public DailyForecastViewHolder(@NonNull View itemView) {
            super(itemView);

            mainLayout = (FrameLayout) itemView.findViewById(R.id.main_layout);
            pos1Layout = (LinearLayout) itemView.findViewById(R.id.pos1_layout);
            dailyLayout = (LinearLayout) itemView.findViewById(R.id.daily_layout);

            minValue = (TextView) itemView.findViewById(R.id.min_value);
            maxValue = (TextView) itemView.findViewById(R.id.max_value);

            statusPm = (ImageView) itemView.findViewById(R.id.status_pm);
            statusAm = (ImageView) itemView.findViewById(R.id.status_am);

            dateInfo = (TextView) itemView.findViewById(R.id.date_info);

        }
    }

    /**
     * Maps a status string to an icon by case-insensitive substring, checked in a fixed order so
     * the first match wins. A status containing both rain and snow gets the rain icon, and one
     * containing gray and cloud gets icon_cloudy. Anything unmatched falls back to icon_sunny, and
     * a null status throws.
     */
    private int getIconByStr(String status) {
        int iconRes;
        if( status.toLowerCase().indexOf("rain") >= 0) {
            iconRes = R.drawable.icon_rain;
        } else if( status.toLowerCase().indexOf("snow") >= 0) {
            iconRes = R.drawable.icon_snow;
        } else if( status.toLowerCase().indexOf("gray") >= 0) {
            iconRes = R.drawable.icon_cloudy;
        } else if( status.toLowerCase().indexOf("cloud") >= 0){
            iconRes = R.drawable.icon_cloud;
        }
        else {
            iconRes = R.drawable.icon_sunny;
        }

        return iconRes;
    }

    @NonNull
    @Override
    public DailyForecastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_fcst_item, parent, false);
        return new DailyForecastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyForecastViewHolder holder, int position) {
        // Every bind resets the shared parts of the layout, since the holder may be recycled from
        // any position.
        holder.pos1Layout.setVisibility(View.GONE);
        holder.dailyLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) WidgetUtils.dipToPxFloat(this.context, 60), (int)WidgetUtils.dipToPxFloat(this.context, 231));
        holder.mainLayout.setLayoutParams(layoutParam);


        WeatherModel model = models.get(position);

        // If either temperature lookup or its formatting throws, the exception is dropped and any
        // text not yet set keeps its previous content.
        try {
            holder.maxValue.setText(WeatherUi.roundTemp(model.getMaxTemp(this.context)) + WeatherUi.getTempUnitSymbol(this.context));
            holder.minValue.setText(WeatherUi.roundTemp(model.getMinTemp(this.context)) + WeatherUi.getTempUnitSymbol(this.context));
        } catch(Exception e) {
        }



        // Only position 0 gets the highlight background, the fixed today string and the bold
        // label. The else branch clears the background and resets the three text colors for
        // recycled holders.
        if(position == 0) {
            //오늘 하이라이트
            holder.mainLayout.setBackgroundResource(R.drawable.now_highlight);
            holder.dateInfo.setText(this.context.getResources().getString(R.string.weather_today));
            holder.dateInfo.setPaintFlags(holder.dateInfo.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);

            holder.dateInfo.setTextColor(context.getResources().getColor(R.color.White));
            holder.maxValue.setTextColor(context.getResources().getColor(R.color.weather_max_temp));
            holder.minValue.setTextColor(context.getResources().getColor(R.color.weather_min_temp));
        } else {
            holder.mainLayout.setBackgroundResource(0);
            // The label is the current time plus position days, formatted as a weekday. For
            // example, position 2 shows the weekday two days after the device's current date, in
            // the chosen zone.
            holder.dateInfo.setText(dayFormat.format(new Date(new Date().getTime() + position * 86400000)));

            holder.dateInfo.setTextColor(this.context.getResources().getColor(R.color.sb3ffffff));
            holder.maxValue.setTextColor(context.getResources().getColor(R.color.White));
            holder.minValue.setTextColor(context.getResources().getColor(R.color.White));
        }
        // status drives the morning icon and status_pm the afternoon icon. Both must be non-null
        // for getIconByStr.
        holder.statusAm.setImageResource(getIconByStr(model.status));
        holder.statusPm.setImageResource(getIconByStr(model.status_pm));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

}
